/*
 * Fragment that only inflates the fragment_view_payments layout; it holds no state, reads no
 * arguments and sets no listeners of its own.
 */
package com.PY.ProYoung.CellularNutrition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class View_payments extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_payments, container, false);
    }
}
