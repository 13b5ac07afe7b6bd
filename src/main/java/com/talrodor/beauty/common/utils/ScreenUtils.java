/*
 * Reads the display metrics of a context's resources: the width in pixels, and px to dp by
 * dividing by density.
 */
package com.talrodor.beauty.common.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * For example 720 px at density 2.0 gives 360 dp.
     */
    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
