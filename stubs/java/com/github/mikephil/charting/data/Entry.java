/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. One point of a data set, with whatever object the app attaches to it.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {

    float x;
    private final float y;
    private final Object data;

    /** The icon is not drawn. */
    public Entry(float x, float y, Drawable icon, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
