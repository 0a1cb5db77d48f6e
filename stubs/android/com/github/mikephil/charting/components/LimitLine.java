// Stand-in for MPAndroidChart's LimitLine: a labelled horizontal line at a value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Unlike the library's LimitLine, this one has no line width, dash or label position settings.
 */
public class LimitLine {
    private final float limit;
    private final String label;
    private int lineColor = Color.RED, textColor = Color.BLACK;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
