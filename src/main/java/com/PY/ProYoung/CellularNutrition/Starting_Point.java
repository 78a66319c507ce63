/*
 * Shows a four-tab pager (Nutrition, Exam Module, Performance, Certifications) whose ViewPager and
 * TabLayout belong to the host activity's layout, not this fragment's. onCreateView saves the
 * "which" argument. onStart then builds a new adapter, links the tabs, sets their icons and jumps
 * to the tab that "which" names. setup() repeats the adapter build with a different first icon and
 * depends on the view fields that onStart fills.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Starting_Point extends Fragment {

    SliderLayout mSliderLayout;
    HashMap<String, Integer> files;

    ListView lsview;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Starts empty so that an unmatched value leaves the pager on tab 0.
     */
    String which="";

    @Override
    public void onStart() {
        super.onStart();

        // Looked up through the activity, so these ids must exist in the host activity's layout.
        viewPager =(ViewPager) getActivity().findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager, because the tabs are created from the
        // adapter's pages; getTabAt(0) to (3) rely on exactly four pages.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.sep_nutrition_ucon);
        tabLayout.getTabAt(1).setIcon(R.drawable.edp_exam);
        tabLayout.getTabAt(2).setIcon(R.drawable.edp_stats);
        tabLayout.getTabAt(3).setIcon(R.drawable.edp_certificates);

        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));

        // Mapping from argument to page: "quiz" goes to 1, "per" to 2 and "cer" to 3; any other
        // value keeps the current page.
        if (which.equals("quiz")){
            Log.e("gotitbor","got it");
            viewPager.setCurrentItem(1);
        }else if (which.equals("cer")){
            viewPager.setCurrentItem(3);
        }else if (which.equals("per")){
            viewPager.setCurrentItem(2);

        }




    }

    /**
     * Uses viewPager and tabLayout, which are assigned only in onStart, so calling this before
     * onStart fails with a NullPointerException.
     */
    public void setup(){

        setupViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.edp_video);
        tabLayout.getTabAt(1).setIcon(R.drawable.edp_exam);

        tabLayout.getTabAt(2).setIcon(R.drawable.edp_stats);
        tabLayout.getTabAt(3).setIcon(R.drawable.edp_certificates);

        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));

        // This second adapter replaces the one just set by setupViewPager, so the pager shows
        // these fragment instances.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragement(new My_Trainings(), "Nutrition");
        adapter.addFragement(new Exam_Chapters_List(), "Exam Module");
        adapter.addFragement(new Performance(), "Performance");
        adapter.addFragement(new Certifications(), "Certifications");


        viewPager.setAdapter(adapter);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Each call creates new page fragments under the child fragment manager, so the pages are
     * nested inside this fragment.
     */
    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragement(new My_Trainings(),"Nutrition");
        adapter.addFragement(new Exam_Chapters_List(),"Exam Module");
        adapter.addFragement(new Performance(),"Performance");
        adapter.addFragement(new Certifications(),"Certifications");



        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requires an arguments Bundle that carries "which"; getArguments() returns null when the
        // fragment was created without one.
        which = getArguments().getString("which");
        Log.e("which",which);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_starting__point, container, false);
    }

    /**
     * Keeps two parallel lists, so position i gives both the page fragment and its tab title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFagmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter asks for it only when no fragment
            // exists yet for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The order of calls sets the tab order, and both lists grow together so their indices
         * stay aligned.
         */
        public void addFragement(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFagmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFagmentTitleList.get(position);
        }


    }

}
