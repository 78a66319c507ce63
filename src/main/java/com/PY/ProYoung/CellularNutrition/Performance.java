/*
 * Displays a fixed layout and nothing else, with no data binding or listeners; the fragment's only
 * work is inflating its view.
 */
package com.PY.ProYoung.CellularNutrition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Performance extends Fragment {


    /**
     * Kept public and empty because the framework re-creates fragments through this constructor.
     */
    public Performance() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_performance, container, false);
    }

}
