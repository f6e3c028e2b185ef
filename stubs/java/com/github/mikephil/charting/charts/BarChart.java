/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. Bars, stacked from their slice values, of one or more series; a tap selects the bar
 * under it (or the nearest one).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends Chart {

    private BarData data;
    /**
     * These flags are only stored. drawData paints no bar shadows, value labels or markers, and
     * taps pick one bar whatever highlightFullBar says; the library acts on each of them.
     */
    private boolean drawBarShadow, drawValueAboveBar = true, highlightFullBar, drawMarkers = true;
    private boolean scrollEnabled, fitBars, doubleTapToZoom = true;
    private float visibleXMin, visibleXMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public BarData getData() {
        return data;
    }

    /** See BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        noDataTypeface = typeface;
    }

    public void enableScroll() {
        scrollEnabled = true;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /**
     * Stored only; this stub never zooms, while the library zooms on a double tap when this is
     * enabled.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** Kept; the whole x range is always shown. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXMin = minXRange;
        visibleXMax = maxXRange;
    }

    /** Nothing is ever zoomed, so the chart already fits. */
    public void fitScreen() {
        invalidate();
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * The axis argument is ignored, and the one shared transformer is returned. The library keeps
     * separate transformers for the left and right axes.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        prepare();
        return transformer;
    }

    /** The bar's rectangle in pixels, from its x, the bar width and its slices. */
    public RectF getBarBounds(BarEntry e) {
        prepare();
        float half = data.getBarWidth() / 2, top = 0, bottom = 0;
        for (float v : e.getYVals()) {
            if (v >= 0) top += v;
            else bottom += v;
        }
        float[] lt = toPixel(e.getX() - half, top);
        float[] rb = toPixel(e.getX() + half, bottom);
        return new RectF(lt[0], lt[1], rb[0], rb[1]);
    }

    private BarDataSet set(int i) {
        return (BarDataSet) data.getDataSetByIndex(i);
    }

    @Override
    float[] dataRange() {
        if (data == null) return null;
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, 0, 0};
        for (int s = 0; s < data.getDataSetCount(); s++) {
            for (int i = 0; i < set(s).getEntryCount(); i++) {
                BarEntry e = set(s).getEntryForIndex(i);
                float top = 0, bottom = 0;
                for (float v : e.getYVals()) {
                    if (v >= 0) top += v;
                    else bottom += v;
                }
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], bottom);
                r[3] = Math.max(r[3], top);
            }
        }
        if (r[0] > r[1]) return new float[]{-0.5f, 0.5f, 0, 1};
        // each bar gets a whole x unit
        r[0] -= 0.5f;
        r[1] += 0.5f;
        return r;
    }

    @Override
    void clearData() {
        data = null;
    }

    @Override
    void drawData(Canvas c) {
        Paint paint = new Paint();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = set(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float half = data.getBarWidth() / 2, pos = 0, neg = 0;
                float[] vals = e.getYVals();
                for (int j = 0; j < vals.length; j++) {
                    float from = vals[j] >= 0 ? pos : neg;
                    float to = from + vals[j];
                    if (vals[j] >= 0) pos = to;
                    else neg = to;
                    float[] a = toPixel(e.getX() - half, Math.max(from, to));
                    float[] b = toPixel(e.getX() + half, Math.min(from, to));
                    paint.setColor(set.getColor(j));
                    c.drawRect(a[0], a[1], b[0], b[1], paint);
                }
                if (isHighlighted(s, e)) {
                    paint.setColor(set.getHighlightTint());
                    RectF bounds = getBarBounds(e);
                    c.drawRect(bounds, paint);
                }
            }
        }
    }

    private boolean isHighlighted(int s, Entry e) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) if (h.getDataSetIndex() == s && h.getX() == e.getX()) return true;
        return false;
    }

    @Override
    Highlight highlightAt(float x, float y) {
        BarEntry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE, bestCenter = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            if (!set(s).isHighlightEnabled()) continue;
            for (int i = 0; i < set(s).getEntryCount(); i++) {
                BarEntry e = set(s).getEntryForIndex(i);
                RectF r = getBarBounds(e);
                float distance = x >= r.left && x <= r.right ? 0 : Math.min(Math.abs(x - r.left), Math.abs(x - r.right));
                if (distance < bestDistance) {
                    best = e;
                    bestSet = s;
                    bestDistance = distance;
                    bestCenter = r.centerX();
                }
            }
        }
        return best == null ? null : new Highlight(best.getX(), best.getY(), bestSet, bestCenter);
    }

    @Override
    Entry entryFor(Highlight h) {
        BarDataSet set = set(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }
}
