package com.alsania.xdyc.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The +0.5 before truncating rounds non-negative values: 7 dp at density 1.5 gives 10.5 +
        // 0.5, so 11 px.
        return (int) (dp * density + 0.5f);
    }
}
