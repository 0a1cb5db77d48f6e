// Stand-in for MPAndroidChart's ColorTemplate: a set of distinct slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 80, 80), Color.rgb(250, 170, 40), Color.rgb(80, 180, 90),
            Color.rgb(60, 130, 220), Color.rgb(170, 90, 200)};
}
