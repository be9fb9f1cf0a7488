/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * components.AxisBase, the settings both chart axes share.
 */
package com.github.mikephil.charting.components;

/**
 * Settings common to the x and y axes of a chart.
 */
public abstract class AxisBase {

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private int textColor;

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
