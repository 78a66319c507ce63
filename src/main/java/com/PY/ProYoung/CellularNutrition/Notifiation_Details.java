/*
 * Shows a single notification's title and description, read from the "title" and "desc" intent
 * extras, under a toolbar with an up arrow. Both the up arrow and the back key start MainActivity
 * with which="not" and then finish this screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class Notifiation_Details extends AppCompatActivity {
    String title;
    String description;
    TextView tvtitle;
    TextView tvdescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifiation__details);
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.edp_final_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title =  getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("desc");

        tvtitle = (TextView)findViewById(R.id.tv_not_title);
        tvdescription = (TextView)findViewById(R.id.tv_not_desc);

        tvtitle.setText(title);
        tvdescription.setText(description);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here; any other item falls through to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                // toolbar up button returns to the notifications screen of MainActivity
                Intent mn = new Intent(Notifiation_Details.this, MainActivity.class);
                mn.putExtra("which","not");
                startActivity(mn);
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The default back handling runs first. MainActivity is then started explicitly with the
        // same extra as the up button, so both exits lead to the same place.
        super.onBackPressed();
        Intent mn = new Intent(Notifiation_Details.this, MainActivity.class);
        mn.putExtra("which","not");
        startActivity(mn);
        finish();
    }
}
