/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. Maps chart values to pixels of the drawing area, for the axis ranges the chart last
 * worked out.
 */
package com.github.mikephil.charting.utils;

public class Transformer {

    private final ViewPortHandler viewPort;
    private float xMin, xMax = 1, yMin, yMax = 1;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    /** Sets the value ranges that span the drawing area; the chart calls it before use. */
    public void prepareMatrix(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    /** Converts (x, y) pairs in place: x values at even indices, y values at odd ones. */
    public void pointValuesToPixel(float[] pts) {
        float width = viewPort.contentRight() - viewPort.contentLeft();
        float height = viewPort.contentBottom() - viewPort.contentTop();
        for (int i = 0; i < pts.length; i++) {
            if (i % 2 == 0) {
                pts[i] = viewPort.contentLeft() + (pts[i] - xMin) / (xMax - xMin) * width;
            } else {
                pts[i] = viewPort.contentBottom() - (pts[i] - yMin) / (yMax - yMin) * height;
            }
        }
    }
}
