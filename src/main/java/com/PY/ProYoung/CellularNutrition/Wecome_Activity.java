/*
 * Activity that only shows the activity_wecome_ layout, with no state, listeners or Intent
 * handling of its own.
 */
package com.PY.ProYoung.CellularNutrition;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Wecome_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecome_);
    }
}
