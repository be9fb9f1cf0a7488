/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * utils.ColorTemplate, colour helpers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Colour helpers for charts.
 */
public class ColorTemplate {

    /**
     * The Holo theme's light blue, #33B5E5.
     */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }

    /**
     * Parses "#rrggbb" into an opaque colour, e.g. "#FF0000" gives opaque red.
     */
    public static int rgb(String hex) {
        int value = Integer.parseInt(hex.substring(1), 16);
        return Color.rgb((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
    }
}
