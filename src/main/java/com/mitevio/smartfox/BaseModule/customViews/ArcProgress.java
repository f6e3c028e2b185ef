/*
 * Draws a 270-degree gauge with a gap at the bottom. setMax and setProgress store their values and
 * call invalidate. onDraw then scales the stroke to the view's size and paints the finished part
 * over the unfinished track.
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
 * A gauge: an open arc of 270 degrees whose share progress/max is drawn in the finished colour,
 * the rest in the unfinished colour.
 */
public class ArcProgress extends View {

    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private float progress;
    private int finishedColor = Color.rgb(76, 175, 80);
    private int unfinishedColor = Color.rgb(204, 204, 204);

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, so the divisor in onDraw stays positive.
        if (max > 0) this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Only the upper end is clamped; a negative progress is kept, and onDraw draws it as 0.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side, e.g. 120 px for a 1440-px view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // The arc's box is inset by half a stroke, so the thick line stays inside the view.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // Canvas angles start at 3 o'clock and run clockwise, so the arc starts at 135 degrees
        // (lower left) and ends at 405 degrees (lower right).
        float start = 270 - SWEEP / 2;
        // With progress 50 and max 100, done is 135, so the finished arc runs from 135 up to 270,
        // the top of the gauge.
        float done = SWEEP * Math.max(progress, 0) / max;
        paint.setColor(unfinishedColor);
        canvas.drawArc(bounds, start + done, SWEEP - done, false, paint);
        paint.setColor(finishedColor);
        canvas.drawArc(bounds, start, done, false, paint);
    }
}
