/*
 * Plays a knowledge feed video through the Video_playing screen, filling its fields from intent
 * extras. Both the toolbar Up button and the back key start MainActivity with which set to "kf"
 * and then finish this activity, so the user returns to the knowledge feed rather than the
 * previous screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.view.MenuItem;

// Video_playing for a knowledge feed video: its Description and Transcript are told "kf"
public class Extra_Video_Player extends Video_playing {

    @Override
    void readExtras() {
        video_url = getIntent().getStringExtra("video_url");
        video_desc = getIntent().getStringExtra("video_desc");
        videoname = getIntent().getStringExtra("videoname");
        videoid = getIntent().getStringExtra("video_id");
        chapterid = "kf";
        coming_from = "kf";
        video_transc = "kf";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                //to handle actionbar back button clicks
                Intent mn = new Intent(Extra_Video_Player.this, MainActivity.class);
                mn.putExtra("which", "kf");
                startActivity(mn);
                Extra_Video_Player.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, but MainActivity is still started
        // afterwards, so back lands on the knowledge feed.
        super.onBackPressed();

        Intent i = new Intent(Extra_Video_Player.this, MainActivity.class);
        i.putExtra("which", "kf");
        startActivity(i);
        Extra_Video_Player.this.finish();
    }
}
