/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. The bars of one series, the colours of their slices (slice i of every bar takes
 * colour i, cycling) and how a selected bar is tinted.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.rgb(100, 160, 220));
    private int highLightColor = Color.BLACK, highLightAlpha = 120;
    private boolean drawValues = true, highlightEnabled = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    /** Colour of slice i of a bar; transparent when no colours are set. */
    public int getColor(int i) {
        return colors.isEmpty() ? Color.TRANSPARENT : colors.get(i % colors.size());
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    /** The tint drawn over a selected bar. */
    public int getHighlightTint() {
        return (highLightColor & 0xFFFFFF) | (highLightAlpha << 24);
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }
}
