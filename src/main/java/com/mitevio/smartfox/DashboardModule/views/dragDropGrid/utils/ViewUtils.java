/*
 * Tests whether a point in parent coordinates lies inside a view's layout bounds, shifted by the
 * view's current translation, with the edges counted as inside.
 */
package com.mitevio.smartfox.DashboardModule.views.dragDropGrid.utils;

import android.view.View;

public class ViewUtils {
    public static boolean hitTest(View v, int x, int y) {
        // Translation is a float, so 0.5 is added before truncating: 2.6 becomes 3 and 2.4 becomes
        // 2.
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
