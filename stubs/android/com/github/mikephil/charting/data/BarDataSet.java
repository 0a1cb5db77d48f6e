// Stand-in for MPAndroidChart's BarDataSet: the bars and their colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    final List<BarEntry> entries;
    int color = Color.GRAY;

    /**
     * The label is dropped here; the library keeps it.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
