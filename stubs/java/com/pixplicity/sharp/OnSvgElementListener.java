/*
 * Stand-in for the SVG drawing library the app uses for its weather icons (not served by any
 * registry), written from the app's call sites; the drawing itself is done by androidsvg.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Hooks around the drawing of an SVG document and of its elements. */
public interface OnSvgElementListener {

    void onSvgStart(Canvas canvas, RectF bounds);

    void onSvgEnd(Canvas canvas, RectF bounds);

    /** May change the paint; returns the element to draw. */
    <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint paint);

    <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint);
}
