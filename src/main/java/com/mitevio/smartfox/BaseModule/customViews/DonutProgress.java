/*
 * Draws a progress ring that starts at 12 o'clock. The setters store the range, progress and
 * colours and call invalidate; onDraw sizes the stroke from the view and paints the finished arc
 * over the unfinished rest.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the share progress/max is drawn in the finished colour from the top clockwise, the rest
 * in the unfinished colour.
 */
public class DonutProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private float progress;
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);

    public DonutProgress(Context context) {
        // Delegates so that the paint's stroke style is set in this case too.
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, so onDraw never divides by zero.
        if (max > 0) this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Only the upper end is clamped; a negative progress is drawn as an empty ring.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, and the bounds are inset by half of it so the
        // ring is not cut off.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // With progress 25 and max 100, the sweep is 90: the finished arc runs from -90 (top) to 0
        // (3 o'clock), and the unfinished arc covers the other 270.
        float sweep = 360f * Math.max(progress, 0) / max;
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(bounds, -90 + sweep, 360 - sweep, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(bounds, -90, sweep, false, paint);
    }
}
