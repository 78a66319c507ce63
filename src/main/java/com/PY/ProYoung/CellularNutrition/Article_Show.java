/*
 * Shows one article. onCreate reads the "title", "desc" and "file" extras from the launching
 * Intent and puts the first two into text views. Picasso then fetches the image named by "file"
 * from the server's articles folder into the image view. The toolbar's up arrow and the system
 * back key both leave the same way: they start MainActivity with the extra "which" set to "kf" and
 * finish this screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Article_Show extends AppCompatActivity {
TextView tvtitle,tvdesc;
    String title,desc,img;
    ImageView img_art;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article__show);
        Toolbar actionBar = (Toolbar)findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);
        // The up arrow uses a custom drawable; setDisplayHomeAsUpEnabled makes it show and deliver
        // android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.edp_final_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
tvtitle=(TextView)findViewById(R.id.tv_art_title);
        tvdesc=(TextView)findViewById(R.id.tv_art_desc);
        img_art=(ImageView)findViewById(R.id.img_article);
        title=getIntent().getStringExtra("title");
        desc=getIntent().getStringExtra("desc");
        img=getIntent().getStringExtra("file");
        tvtitle.setText(title);
        tvdesc.setText(desc);
        // The URL is the server base, then "extras/articles/", then the file name; for example
        // "pic.jpg" gives SERVER_URL + "extras/articles/pic.jpg".
        Picasso.with(this).load(UrlsandConstants.SERVER_URL + "extras/articles/"+img).into(img_art);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                //to handle actionbar back button clicks
                Intent mn = new Intent(Article_Show.this, MainActivity.class);
                mn.putExtra("which", "kf");
                startActivity(mn);
                Article_Show.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default, but MainActivity is still started
        // afterwards with "which" = "kf".
        super.onBackPressed();

        Intent i=new Intent(Article_Show.this,MainActivity.class);
        i.putExtra("which", "kf");
        startActivity(i);
        Article_Show.this.finish();

    }
}
