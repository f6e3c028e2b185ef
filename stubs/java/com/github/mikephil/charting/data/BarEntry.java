/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. One bar; a stacked bar has one value per slice, bottom first.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y, Drawable icon, Object data) {
        super(x, y, icon, data);
        yVals = new float[]{y};
    }

    public BarEntry(float x, float[] yVals, Drawable icon, Object data) {
        super(x, sum(yVals), icon, data);
        this.yVals = yVals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        for (float v : vals) s += v;
        return s;
    }

    /** The slice values, bottom first. */
    public float[] getYVals() {
        return yVals;
    }
}
