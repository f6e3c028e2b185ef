/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. What both axes keep: label style, formatter, granularity, a fixed minimum, and the
 * range and label positions the chart works out before it draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public abstract class AxisBase {

    protected boolean drawGridLines = true, granularityEnabled;
    protected float granularity = 1f, textSize = 10f;
    protected Typeface typeface;
    protected int textColor = Color.BLACK;
    protected IAxisValueFormatter valueFormatter;
    protected float customMin = Float.NaN, customMax = Float.NaN;
    protected int labelCount = 6;
    protected boolean forceLabels;

    /** The range shown and the label positions in it, set by computeAxis. */
    public float mAxisMinimum, mAxisMaximum;
    public float[] mEntries = new float[0];
    public int mEntryCount;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setAxisMinimum(float min) {
        customMin = min;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Works out the shown range from the data's range and the label positions in it. */
    public void computeAxis(float dataMin, float dataMax) {
        float min = Float.isNaN(customMin) ? dataMin : customMin;
        float max = Float.isNaN(customMax) ? dataMax : customMax;
        if (max <= min) max = min + 1;
        mAxisMinimum = min;
        mAxisMaximum = max;
        computeEntries();
    }

    /** Label positions: labelCount evenly from minimum to maximum when forced, else round steps. */
    protected void computeEntries() {
        float range = mAxisMaximum - mAxisMinimum;
        if (forceLabels && labelCount > 1) {
            mEntryCount = labelCount;
            mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mEntries[i] = mAxisMinimum + i * range / (labelCount - 1);
            return;
        }
        double step = range / Math.max(1, labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double norm = step / magnitude;
        step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
        if (granularityEnabled && step < granularity) step = granularity;
        double first = Math.ceil(mAxisMinimum / step) * step;
        int n = first > mAxisMaximum ? 0 : (int) Math.floor((mAxisMaximum - first) / step + 1e-6) + 1;
        mEntryCount = n;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + i * step);
    }

    /** The label for a value: the formatter's text, or the value itself. */
    public String formatLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    /** Gives the paint this axis' label size, colour and typeface. */
    public void applyLabelStyle(Paint paint) {
        paint.setTextSize(Utils.dp(textSize));
        paint.setColor(textColor);
        paint.setTypeface(typeface);
    }
}
