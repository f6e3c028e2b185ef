/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. A selected entry: its x value, y value, data set and, when a tap or the chart made
 * it, the pixel x it was drawn at.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x, y, xPx;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this(x, y, dataSetIndex, 0f);
    }

    /** Made by a chart, which knows where the entry is drawn. */
    public Highlight(float x, float y, int dataSetIndex, float xPx) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
        this.xPx = xPx;
    }

    public float getX() {
        return x;
    }

    public float getXPx() {
        return xPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
