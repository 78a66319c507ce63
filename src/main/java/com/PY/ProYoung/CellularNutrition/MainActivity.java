/*
 * Hosts the app's main screens as fragments in one container and picks the first one from the
 * "which" extra. onCreate maps a missing value to "main", both "kf" and "not" to Knowledge_Feed,
 * and "favour" to Favourites_List. Any other value goes to Starting_Point, with the value passed
 * as its "which" argument. The options menu swaps between the same fragments, or opens
 * Profile_Module as a separate activity.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    String which;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);

        which = getIntent().getStringExtra("which");
        if (which == null) {
            which = "main";
        }
        Log.e("main_which", which);

        if (which.equals("kf") || which.equals("not")) {
            showFragment(new Knowledge_Feed());
        } else if (which.equals("favour")) {
            showFragment(new Favourites_List());
        } else {
            showStartingPoint(which);
        }
    }

    private void showStartingPoint(String which) {
        Starting_Point sp = new Starting_Point();
        Bundle bundle = new Bundle();
        bundle.putString("which", which);
        sp.setArguments(bundle);
        showFragment(sp);
    }

    /**
     * replace removes whatever fragment is in main_container, so only one of these screens is
     * shown at a time.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_home) {
            showStartingPoint("main");
            return true;
        } else if (id == R.id.menu_knowledge_feed) {
            showFragment(new Knowledge_Feed());
            return true;
        } else if (id == R.id.menu_favourites) {
            showFragment(new Favourites_List());
            return true;
        } else if (id == R.id.menu_profile) {
            Intent pm = new Intent(MainActivity.this, Profile_Module.class);
            startActivity(pm);
            return true;
        }

        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
