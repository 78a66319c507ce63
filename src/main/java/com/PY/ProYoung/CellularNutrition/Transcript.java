/*
 * Shows the text passed as the "transcript" argument in a TextView from the host activity's
 * layout, or a fixed "No Transcript Available" message when the argument is "kf".
 */
package com.PY.ProYoung.CellularNutrition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Transcript extends Fragment {

    String trans;

    TextView tvtranscript;

    @Override
    public void onStart() {
        super.onStart();
        tvtranscript = (TextView)getActivity().findViewById(R.id.tv_transcript);

        // trans is set in onCreateView, which runs before onStart; if the argument is missing,
        // trans is null and this call throws.
        if (trans.equals("kf")){
            tvtranscript.setText("No Transcript Available");
        }else {
            tvtranscript.setText(trans);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        trans = getArguments().getString("transcript");

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_transcript, container, false);
    }
}
