// Stand-in for MPAndroidChart's YAxis: the top value and the limit lines (no labels or grid are drawn).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    private float axisMaximum = Float.NaN;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void setDrawLabels(boolean draw) {
    }

    public void setDrawGridLines(boolean draw) {
    }
}
