/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * components.YAxis and its enums, keeping the settings a chart's vertical axis is given.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis of a line chart. A chart has one on each side.
 */
public class YAxis extends AxisBase {

    /**
     * The side whose axis a data set is scaled against.
     */
    public enum AxisDependency {
        LEFT
    }

    /**
     * Whether the labels sit inside or outside the chart area.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position;
    private float granularity;
    private boolean granularityEnabled;
    private float yOffset;
    private boolean enabled = true;
    private float axisMaximum;
    private float axisMinimum;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /**
     * The smallest step between two labels, used while granularity is enabled.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }
}
