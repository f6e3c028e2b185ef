/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;

public final class Utils {

    private Utils() {
    }

    /** Width in pixels of the text drawn with the paint. */
    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /** Pixels for the given dp on this device; used by the stand-in's own drawing. */
    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
