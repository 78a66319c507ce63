/*
 * Fills a profile header with the signed-in user's full name, designation and location, read from
 * the after-login shared preferences each time the fragment starts.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Profile_Summary extends Fragment {

    TextView tvfullname,tvdesignation,tvlocation;
    SharedPreferences sd;

    public Profile_Summary() {
        // Required empty public constructor
    }

    /**
     * Runs after onCreateView has returned the layout. The views are looked up through the host
     * activity, so these ids must be in the activity's view hierarchy, which includes this
     * fragment's inflated layout.
     */
    @Override
    public void onStart() {
        super.onStart();

        tvfullname = (TextView) getActivity().findViewById(R.id.tv_profile_fullname);
        tvdesignation = (TextView) getActivity().findViewById(R.id.tv_profile_designation);
        tvlocation = (TextView) getActivity().findViewById(R.id.tv_profile_location);

        sd = getActivity().getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE);

        // A missing key yields an empty string rather than null, so a field that was never stored
        // shows as a blank line.
        tvfullname.setText(sd.getString(UrlsandConstants.LOGGED_FULLNAME, ""));
        tvdesignation.setText(sd.getString(UrlsandConstants.LOGGED_DESIGNATION, ""));
        tvlocation.setText(sd.getString(UrlsandConstants.LOGGED_LOCATION, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile__summary, container, false);
    }

}
