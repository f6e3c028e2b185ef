/*
 * Stand-in for the chart library (com.github.mikephil.charting), which no registry serves; written
 * from this app's call sites only. What bar and line charts share: axes, the drawing area, the
 * value-to-pixel mapping, the draw pass (grid background, left axis, data, x axis line, x labels
 * through the x-axis renderer) and taps, which select the entry under them and tell the listener.
 * No animation, zoom or scrolling.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    final XAxis xAxis = new XAxis();
    final ViewPortHandler viewPortHandler = new ViewPortHandler(this);
    final Transformer transformer = new Transformer(viewPortHandler);
    XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private OnChartValueSelectedListener listener;
    Highlight[] highlighted;
    private boolean drawGridBackground = true, pinchZoom;
    int gridBackgroundColor = Color.rgb(240, 240, 240);
    boolean touchEnabled = true, highlightPerDrag = true;
    Typeface noDataTypeface;

    Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Kept, not drawn. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    /** The current selection, or null. */
    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** Drops the data and the selection. */
    public void clear() {
        clearData();
        highlighted = null;
        invalidate();
    }

    /** {xMin, xMax, yMin, yMax} of the data, or null without data. */
    abstract float[] dataRange();

    abstract void clearData();

    abstract void drawData(Canvas c);

    /** The entry nearest to the pixel, as a highlight, or null. */
    abstract Highlight highlightAt(float x, float y);

    abstract Entry entryFor(Highlight h);

    /**
     * Axis ranges and label positions from the data, the drawing area's left edge from the widest
     * y label, and the value-to-pixel mapping from them.
     */
    void prepare() {
        float[] r = dataRange();
        if (r == null) r = new float[]{0, 1, 0, 1};
        xAxis.computeAxis(r[0], r[1]);
        axisLeft.computeAxis(r[2], r[3]);
        viewPortHandler.setOffsetLeft(axisLeft.requiredWidth());
        transformer.prepareMatrix(xAxis.mAxisMinimum, xAxis.mAxisMaximum, axisLeft.mAxisMinimum, axisLeft.mAxisMaximum);
    }

    @Override
    protected void onDraw(Canvas c) {
        prepare();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (dataRange() == null) {
            paint.setTypeface(noDataTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Utils.dp(12));
            c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            c.drawRect(viewPortHandler.contentLeft(), viewPortHandler.contentTop(),
                    viewPortHandler.contentRight(), viewPortHandler.contentBottom(), paint);
        }
        axisLeft.draw(c, transformer, viewPortHandler);
        drawData(c);
        xAxis.drawAxisLine(c, viewPortHandler);
        xAxisRenderer.renderAxisLabels(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || dataRange() == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_MOVE && highlightPerDrag)) {
            select(event.getX(), event.getY());
        }
        return true;
    }

    private void select(float x, float y) {
        prepare();
        Highlight h = highlightAt(x, y);
        highlighted = h == null ? null : new Highlight[]{h};
        if (listener != null) {
            if (h == null) listener.onNothingSelected();
            else listener.onValueSelected(entryFor(h), h);
        }
        invalidate();
    }

    /** Pixel position of a value pair. */
    float[] toPixel(float x, float y) {
        float[] p = {x, y};
        transformer.pointValuesToPixel(p);
        return p;
    }
}
