/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. The anchor handed to the x-label drawing; labels are drawn centred on their point.
 */
package com.github.mikephil.charting.utils;

public final class MPPointF {
}
