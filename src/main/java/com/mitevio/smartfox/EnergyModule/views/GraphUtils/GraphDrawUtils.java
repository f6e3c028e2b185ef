/*
 * Float geometry on a RectF for chart placement: the center of one bar, or the center of a group
 * of equal-width bars given one bar's rect, its index and the group size.
 */
package com.mitevio.smartfox.EnergyModule.views.GraphUtils;

import android.graphics.RectF;

public class GraphDrawUtils {

    /**
     * Returns -1 for a null rect or a count below 1. Example: left 100, right 110, until 3, index
     * 1 gives width 10, group start 90, group end 120, and center 105.
     */
    public static float centerOfGroup(RectF boundBarRect, int until, int index) {
        int count = until;
        if (boundBarRect == null) {
            return -1f;
        }
        if (count < 1) {
            return -1f;
        }
        if (count == 1) {
            return centerOf(boundBarRect);
        }

        float leftAsRight = maxLeftXOfGroup(boundBarRect, index);
        float rightAsLeft = maxRightXOfGroup(boundBarRect, index, until);

        return mid(leftAsRight, rightAsLeft);
    }

    public static float centerOf(RectF rect) {
        // Reduces to left + width / 2, the same as midPixel.
        return rect.left + (rect.right - rect.left) - (rect.right - rect.left) / 2;
    }

    /**
     * Here count is the bar's index, so the result is the left edge of the group's first bar.
     */
    public static float maxLeftXOfGroup(RectF boundBarRect, int count) {
        float result = boundBarRect.right - boundBarRect.left;
        result = result * count;
        result = boundBarRect.left - result;
        return result;
    }

    public static float maxRightXOfGroup(RectF boundBarRect, int count, int until) {
        float result = boundBarRect.right - boundBarRect.left;
        result = result * (until - count);
        result = boundBarRect.left + result;
        return result;
    }

    public static float midPixel(RectF rect) {
        return rect.left + ((rect.right - rect.left) / 2);
    }

    public static float mid(float a, float b) {
        return a + ((b - a) / 2);
    }
}
