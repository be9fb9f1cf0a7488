/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * components.XAxis, keeping the settings a chart's horizontal axis is given.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * The horizontal axis of a line chart.
 */
public class XAxis extends AxisBase {

    /**
     * Where the axis labels sit.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;
    private float textSize;
    private boolean centerAxisLabels;
    private IAxisValueFormatter valueFormatter;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    /**
     * The formatter turns each axis value into its label text.
     */
    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
