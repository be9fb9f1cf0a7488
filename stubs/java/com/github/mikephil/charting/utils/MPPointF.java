/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * utils.MPPointF, a point with float coordinates.
 */
package com.github.mikephil.charting.utils;

/**
 * A point in dp.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
