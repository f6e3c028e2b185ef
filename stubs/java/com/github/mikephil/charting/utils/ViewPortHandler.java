/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. The chart's drawing area: the view's current size less the room of the y labels
 * (left, set by the chart from its widest label) and fixed margins (top, right, x labels below).
 */
package com.github.mikephil.charting.utils;

import android.view.View;

public class ViewPortHandler {

    private final View chart;
    private float left = Utils.dp(40);
    private final float top = Utils.dp(10), right = Utils.dp(12), bottom = Utils.dp(20);

    public ViewPortHandler(View chart) {
        this.chart = chart;
    }

    public float getChartWidth() {
        return chart.getWidth();
    }

    public float offsetRight() {
        return right;
    }

    /** Within the drawing area, horizontally (one pixel of slack for rounding). */
    public boolean isInBoundsX(float x) {
        return x >= contentLeft() - 1 && x <= contentRight() + 1;
    }

    public void setOffsetLeft(float offset) {
        left = offset;
    }

    public float contentLeft() {
        return left;
    }

    public float contentRight() {
        return chart.getWidth() - right;
    }

    public float contentTop() {
        return top;
    }

    public float contentBottom() {
        return chart.getHeight() - bottom;
    }
}
