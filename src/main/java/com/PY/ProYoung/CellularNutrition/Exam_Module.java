/*
 * Turns four option buttons into a single-choice selector: each click restyles the tapped button
 * as selected and the other three as unselected. The fragment inflates its layout in onCreateView.
 * onStart runs after that view is in place, looks the buttons up and attaches the listeners. The
 * choice is held only in how the buttons look; no field records which option was picked.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kofigyan.stateprogressbar.StateProgressBar;

public class Exam_Module extends Fragment {

    SharedPreferences sd;
    SharedPreferences.Editor editor;
    Button op1, op2, op3, op4;

    public Exam_Module() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();

        StateProgressBar statePro = (StateProgressBar) (getActivity()).findViewById(R.id.your_state_progress_bar_id);
        // The buttons are looked up through the activity rather than through the fragment's own
        // view, so these ids must be present in the activity's current view hierarchy.
        // findViewById returns null for an id it cannot find, and the setOnClickListener calls
        // below would then throw.
        op1 = (Button) getActivity().findViewById(R.id.option1);
        op2 = (Button) getActivity().findViewById(R.id.option2);
        op3 = (Button) getActivity().findViewById(R.id.option3);
        op4 = (Button) getActivity().findViewById(R.id.option4);

        // All four listeners follow one pattern. The tapped button gets a solid fill and white
        // text, and every other button gets its text color and bordered drawable reset, so exactly
        // one option looks selected after any click. Tapping the button that is already selected
        // just reapplies the same style.
        op1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                op1.setBackgroundColor(Color.parseColor("#21f7be"));
                op1.setTextColor(Color.WHITE);
                op2.setTextColor(Color.parseColor("#564f4f"));
                // View.setBackground exists only from API 16, so on older devices this branch is
                // skipped. A button that was selected before then keeps its fill, while its text
                // color is still reset.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same pattern as the first option, with the second button as the selected one.
        op2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                op2.setBackgroundColor(Color.parseColor("#21f7be"));
                op2.setTextColor(Color.WHITE);
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same pattern, with the third button selected.
        op3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                op3.setBackgroundColor(Color.parseColor("#21f7be"));
                op3.setTextColor(Color.WHITE);
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same pattern, with the fourth button selected.
        op4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                op4.setBackgroundColor(Color.parseColor("#21f7be"));
                op4.setTextColor(Color.WHITE);
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

    }

    /**
     * Only inflates the layout. The buttons are wired later in onStart, after this view has been
     * added to the activity that onStart searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_exam__module, container, false);
    }

}
