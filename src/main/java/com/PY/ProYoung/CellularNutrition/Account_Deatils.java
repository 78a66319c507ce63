/*
 * Shows the logged-in user's username, email, phone and pbono values, read from the after-login
 * shared preferences that Login_Screen fills. The layout is inflated in onCreateView and the text
 * is set in onStart, so the values are read again each time the fragment becomes visible.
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

public class Account_Deatils extends Fragment {

    TextView tvusername,tvemail,tvphone,tvpbono;
    SharedPreferences sd;

    public Account_Deatils() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();

        // The views are found through the activity rather than a stored root view. This works
        // because by onStart the fragment's inflated layout is attached to the activity's view
        // hierarchy.
        tvusername = (TextView) getActivity().findViewById(R.id.tv_account_username);
        tvemail = (TextView) getActivity().findViewById(R.id.tv_account_email);
        tvphone = (TextView) getActivity().findViewById(R.id.tv_account_phone);
        tvpbono = (TextView) getActivity().findViewById(R.id.tv_account_pbono);

        sd = getActivity().getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE);

        // A missing key shows as an empty string instead of failing.
        tvusername.setText(sd.getString(UrlsandConstants.LOGGED_USERNAME, ""));
        tvemail.setText(sd.getString(UrlsandConstants.LOGGED_EMAIL, ""));
        tvphone.setText(sd.getString(UrlsandConstants.LOGGED_PHONE, ""));
        tvpbono.setText(sd.getString(UrlsandConstants.LOGGED_PBONO, ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account__deatils, container, false);
    }

}
