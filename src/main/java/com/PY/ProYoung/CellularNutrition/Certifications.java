/*
 * A fragment that inflates fragment_certifications and, once started, wires the bt_certificates
 * button to show a fixed "No Certification Achieved" toast.
 */
package com.PY.ProYoung.CellularNutrition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

/**
 * A simple {@link Fragment} subclass.
 */
public class Certifications extends Fragment {

    Button btCertificates;
    public Certifications() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button is looked up through the activity, so it is found only once the fragment's
        // view is in the activity's hierarchy, which holds by onStart. Each start sets a fresh
        // listener in place of the old one.
        btCertificates = (Button) getActivity().findViewById(R.id.bt_certificates);
        btCertificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "No Certification Achieved", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        return inflater.inflate(R.layout.fragment_certifications, container, false);
    }

}
