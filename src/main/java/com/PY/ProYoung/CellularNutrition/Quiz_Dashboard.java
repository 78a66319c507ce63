/*
 * Hosts a two-tab pager for one chapter. onCreate reads the chapter id and chapter name from the
 * launching Intent and builds a video-list fragment and a quiz-list fragment, each with those
 * values as arguments. It then binds the tab strip to the pager. Pressing back opens MainActivity
 * with "which" set to "quiz" and closes this screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Quiz_Dashboard extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    String unlocked_chapter;
    String chaptername;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quiz__dashboard);

        // setupViewPager reads these two fields when it builds the fragment arguments, so they
        // must be assigned before it is called.
        unlocked_chapter = getIntent().getStringExtra("chapter");
        chaptername = getIntent().getStringExtra("chaptername");
        Log.e("dashboard_got_chapter",unlocked_chapter);
        viewPager= (ViewPager) findViewById(R.id.quiz_view_pager);
        // The adapter has to be on the pager before setupWithViewPager, because the tabs are built
        // from its page titles. getTabAt(0) and getTabAt(1) rely on the two pages, Videos then
        // Quiz, that setupViewPager adds.
        setupViewPager(viewPager);

        tabLayout= (TabLayout) findViewById(R.id.quiz_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.edp_video);
        tabLayout.getTabAt(1).setIcon(R.drawable.edp_stop);

        // ColorStateList.valueOf gives a single color, so tab text is white whether a tab is
        // selected or not.
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Each fragment gets its own Bundle. The video list receives the name under "chaptername" and
     * the quiz list under "chapter_name"; each key has to match what its fragment reads.
     */
    private void setupViewPager(ViewPager viewPager) {
        final Quiz_Video_List qvl = new Quiz_Video_List();
        Bundle bundle = new Bundle();
        Log.e("Bundle String",unlocked_chapter);
        bundle.putString("chapter",unlocked_chapter);
        bundle.putString("chaptername",chaptername);
        qvl.setArguments(bundle);

        final Quiz_List ql = new Quiz_List();
        Bundle bundle1 = new Bundle();
        bundle1.putString("chapter",unlocked_chapter);
        bundle1.putString("chapter_name",chaptername);
        ql.setArguments(bundle1);


        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the page positions, Videos at 0 and Quiz at 1, which the
        // tab icons in onCreate depend on.
        adapter.addFragement(qvl,"Videos");
        adapter.addFragement(ql,"Quiz");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, MainActivity is started explicitly with which=quiz, and
        // finish() takes this screen off the stack.
        Intent m = new Intent(this,MainActivity.class);
        m.putExtra("which","quiz");
        startActivity(m);
        finish();
    }

    /**
     * Keeps two parallel lists in which index i holds the fragment and the title of page i.
     * getCount comes from the fragment list.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList=new ArrayList<>();
        private final List<String> mFagmentTitleList=new ArrayList<>();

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

        /**
         * Adding to both lists in one call keeps them the same length, so getPageTitle is valid
         * for every position that getCount reports.
         */
        public void addFragement(Fragment fagment,String title){
            mFragmentList.add(fagment);
            mFagmentTitleList.add(title);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFagmentTitleList.get(position);
        }
    }

}
