/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. Lines drawn straight from point to point, optionally filled below, with a vertical
 * line at the selected point; a tap selects the point nearest to it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * Keeps one LineData, works out its x and y range for the shared axes, draws each set as a path
 * and maps a tap to the nearest point; it offers no panning or zooming, unlike the library.
 */
public class LineChart extends Chart {

    private LineData data;
    private boolean dragEnabled = true, scaleEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** Whether dragging over the chart moves the selection. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Stored only, because nothing here reads dragEnabled or scaleEnabled, whereas in the library
     * they turn on panning and pinch zooming.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Selects the point; the listener is not told. */
    public void highlightValue(Highlight h) {
        highlighted = h == null ? null : new Highlight[]{h};
        invalidate();
    }

    private LineDataSet set(int i) {
        return (LineDataSet) data.getDataSetByIndex(i);
    }

    @Override
    float[] dataRange() {
        if (data == null) return null;
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int s = 0; s < data.getDataSets().size(); s++) {
            for (int i = 0; i < set(s).getEntryCount(); i++) {
                Entry e = set(s).getEntryForIndex(i);
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
            }
        }
        return r[0] > r[1] ? null : r;
    }

    @Override
    void clearData() {
        data = null;
    }

    @Override
    void drawData(Canvas c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = set(s);
            if (set.getEntryCount() == 0) continue;
            Path line = new Path();
            float[] first = null, p = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                p = toPixel(set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY());
                if (first == null) {
                    first = p;
                    line.moveTo(p[0], p[1]);
                } else {
                    line.lineTo(p[0], p[1]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always runs down to the bottom of the drawing area, whereas the
                // library's default fill formatter stops at zero when the line's values cross it.
                fill.lineTo(p[0], viewPortHandler.contentBottom());
                fill.lineTo(first[0], viewPortHandler.contentBottom());
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillTint());
                c.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            c.drawPath(line, paint);
        }
        if (highlighted == null) return;
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() >= data.getDataSets().size() || !set(h.getDataSetIndex()).isVerticalHighlightIndicatorEnabled()) continue;
            paint.setStrokeWidth(0);
            paint.setColor(set(h.getDataSetIndex()).getHighLightColor());
            float x = toPixel(h.getX(), 0)[0];
            c.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), paint);
        }
    }

    @Override
    Highlight highlightAt(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE, bestPx = 0;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            for (int i = 0; i < set(s).getEntryCount(); i++) {
                Entry e = set(s).getEntryForIndex(i);
                float[] p = toPixel(e.getX(), e.getY());
                float dx = Math.abs(p[0] - x), dy = Math.abs(p[1] - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = s;
                    bestDx = dx;
                    bestDy = dy;
                    bestPx = p[0];
                }
            }
        }
        return best == null ? null : new Highlight(best.getX(), best.getY(), bestSet, bestPx);
    }

    @Override
    Entry entryFor(Highlight h) {
        LineDataSet set = set(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }
}
