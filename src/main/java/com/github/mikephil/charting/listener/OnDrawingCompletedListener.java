/*
 * Declares a single no-argument callback, onDrawingCompleted, for implementers to receive.
 */
package com.github.mikephil.charting.listener;

public interface OnDrawingCompletedListener {
     void onDrawingCompleted();
}
