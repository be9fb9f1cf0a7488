/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * data.PieEntry, one slice of a pie chart.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * A pie slice. Its value is the entry's y; x is unused and stays 0.
 */
public class PieEntry extends Entry {

    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }
}
