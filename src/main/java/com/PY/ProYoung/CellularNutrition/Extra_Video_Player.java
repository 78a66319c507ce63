package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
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

public class Extra_Video_Player extends AppCompatActivity {

    String video_url, video_desc, videoname, video_id;
    VideoView videoView;
    MediaController mediaController;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing);

        video_url = getIntent().getStringExtra("video_url");
        video_desc = getIntent().getStringExtra("video_desc");
        videoname = getIntent().getStringExtra("videoname");
        video_id = getIntent().getStringExtra("video_id");
        Log.e("extra_video", video_url + "\n" + video_id);

        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.edp_final_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(videoname);

        videoView = (VideoView) findViewById(R.id.vv_video_playing);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(video_url));
        videoView.requestFocus();
        videoView.start();

        viewPager = (ViewPager) findViewById(R.id.view_pager_video_playing);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs_video_playing);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
    }

    private void setupViewPager(ViewPager viewPager) {
        Description description = new Description();
        Bundle bundle = new Bundle();
        bundle.putString("description", video_desc);
        bundle.putString("chapter_id", "kf");
        bundle.putString("video_id", video_id);
        bundle.putString("coming_from", "kf");
        description.setArguments(bundle);

        Transcript transcript = new Transcript();
        Bundle bundle1 = new Bundle();
        bundle1.putString("transcript", "kf");
        transcript.setArguments(bundle1);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragement(description, "Description");
        adapter.addFragement(transcript, "Transcript");
        viewPager.setAdapter(adapter);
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
        super.onBackPressed();

        Intent i = new Intent(Extra_Video_Player.this, MainActivity.class);
        i.putExtra("which", "kf");
        startActivity(i);
        Extra_Video_Player.this.finish();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFagmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
