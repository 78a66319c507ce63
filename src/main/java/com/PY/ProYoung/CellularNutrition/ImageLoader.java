/*
 * Keeps the Context passed to its constructor and holds no other state.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Context;

public class ImageLoader {

    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
