/*
 * Hosts four profile fragments in a swipeable ViewPager with a matching TabLayout under a toolbar.
 * setupViewPager registers the fragments and their titles in order, and setupWithViewPager builds
 * one tab per page from those titles. Icons are then attached by tab index. The up arrow and the
 * back key both start MainActivity with which="profile".
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class Profile_Module extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile__module);
        Toolbar actionBar = (Toolbar)findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.edp_final_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager)findViewById(R.id.view_pager_profile);
        // The adapter must be set before setupWithViewPager, since the tabs are created from the
        // adapter's pages and titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout)findViewById(R.id.tabs_profile);
        tabLayout.setupWithViewPager(viewPager);

        // Icons are assigned by position, so they stay correct only while setupViewPager adds
        // exactly these four fragments in this order. Index 0 is the profile summary and index 3
        // is billings.
        tabLayout.getTabAt(0).setIcon(R.drawable.edp_stats);
        tabLayout.getTabAt(1).setIcon(R.drawable.edp_video);
        tabLayout.getTabAt(2).setIcon(R.drawable.edp_account);
        tabLayout.getTabAt(3).setIcon(R.drawable.edp_bil);
        // A single-color state list makes selected and unselected tab text both white.
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // toolbar up button returns to the profile screen of MainActivity

                Intent mn = new Intent(Profile_Module.this, MainActivity.class);
                mn.putExtra("which","profile");
                startActivity(mn);
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mn = new Intent(Profile_Module.this, MainActivity.class);
        mn.putExtra("which","profile");
        startActivity(mn);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The "\n" in a title puts a line break into that tab's label.
        adapter.addFragement(new Profile_Summary(), "PROFILE\nSUMMARY");
        adapter.addFragement(new Training_Profile(), "TRAINING\nPROFILE");
        adapter.addFragement(new Account_Deatils(), "ACCOUNT\nDETAILS");
        adapter.addFragement(new Billings(), "BILLINGS");

        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps pre-built fragments and their titles in two parallel lists indexed by page position.
     * addFragement appends to both, so index i always pairs fragment i with title i.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFagmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the already-created instance. FragmentPagerAdapter calls this only when the
            // FragmentManager does not already hold a fragment for that position.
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
