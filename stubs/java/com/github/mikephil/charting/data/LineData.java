/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * data.LineData, what a line chart is given to show.
 */
package com.github.mikephil.charting.data;

/**
 * The data of a line chart: its data set and the styling of its value labels.
 */
public class LineData {

    private final LineDataSet dataSet;
    private int valueTextColor;
    private float valueTextSize;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * The data set at the index; this data holds one, at index 0.
     */
    public LineDataSet getDataSetByIndex(int index) {
        if (index != 0)
            throw new IndexOutOfBoundsException("No data set at " + index);
        return dataSet;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
}
