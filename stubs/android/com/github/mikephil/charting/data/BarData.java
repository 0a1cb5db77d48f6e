// Stand-in for MPAndroidChart's BarData: a bar data set with bar width and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

/**
 * Holds a single data set, while the library's BarData takes any number of them.
 */
public class BarData {
    private final BarDataSet dataSet;
    private float barWidth = 0.85f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
