/*
 * Plays a video from the URL passed in the launching intent and shows two tabs below it,
 * Description and Transcript. onCreate first copies all the intent extras into fields, because the
 * toolbar title, the video URI and the tab fragments' arguments are all built from them. The
 * Description fragment receives the description plus the chapter id, chapter name, video id and
 * origin, and the Transcript fragment receives only the transcript. The toolbar's home arrow
 * finishes the activity.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class Video_playing extends AppCompatActivity {

    /**
     * Each field comes from an intent extra of the same or a similar key; an extra that is absent
     * leaves its field null.
     */
    String video_url, video_desc, video_transc, videoid, videoname, chapterid, chaptername, coming_from;
    VideoView videoView;
    MediaController mediaController;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing);

        // Must run before the toolbar, video and pager setup below, because all of them read these
        // fields.
        readExtras();
        Log.e("video_playing", video_url + "\n" + videoid + "\n" + chapterid + "\n" + coming_from);

        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.edp_final_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(videoname);

        videoView = (VideoView) findViewById(R.id.vv_video_playing);
        mediaController = new MediaController(this);
        // Anchoring to the video view places the playback controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(video_url));
        videoView.requestFocus();
        // Playback starts without waiting for the user; VideoView defers the start until the media
        // is prepared.
        videoView.start();

        viewPager = (ViewPager) findViewById(R.id.view_pager_video_playing);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs_video_playing);
        // The tab labels come from the adapter's getPageTitle, so the pager must have its adapter
        // before this call, which is why setupViewPager runs first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
    }

    void readExtras() {
        video_url = getIntent().getStringExtra("video_url");
        video_desc = getIntent().getStringExtra("video_desc");
        video_transc = getIntent().getStringExtra("video_transc");
        videoid = getIntent().getStringExtra("videoid");
        videoname = getIntent().getStringExtra("videoname");
        chapterid = getIntent().getStringExtra("chapterid");
        chaptername = getIntent().getStringExtra("chaptername");
        coming_from = getIntent().getStringExtra("coming_from");
    }

    private void setupViewPager(ViewPager viewPager) {
        // The argument keys used here are the contract with the fragments, so renaming one here
        // requires the same change where the fragment reads it.
        Description description = new Description();
        Bundle bundle = new Bundle();
        bundle.putString("description", video_desc);
        bundle.putString("chapter_id", chapterid);
        bundle.putString("video_id", videoid);
        bundle.putString("chapter_name", chaptername);
        bundle.putString("coming_from", coming_from);
        description.setArguments(bundle);

        Transcript transcript = new Transcript();
        Bundle bundle1 = new Bundle();
        bundle1.putString("transcript", video_transc);
        transcript.setArguments(bundle1);

        // The order of the addFragement calls sets the tab order: position 0 is Description and
        // position 1 is Transcript.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragement(description, "Description");
        adapter.addFragement(transcript, "Transcript");
        viewPager.setAdapter(adapter);
    }

    /**
     * The home item is the toolbar's up arrow; finishing returns to whichever screen launched this
     * one, and other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the fragments and their titles in two parallel lists; addFragement appends to both, so
     * index i means the same page in each, and getItem and getPageTitle rely on that.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFagmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // and after that it reuses the instance held by the FragmentManager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragement(Fragment fagment, String title)
        {
            mFragmentList.add(fagment);
            mFagmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFagmentTitleList.get(position);
        }
    }
}
