/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * utils.Utils, unit conversion.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Unit conversion for chart sizes.
 */
public class Utils {

    /**
     * Converts dp to pixels with the display's density. At density 2, 30 dp gives 60 px.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
