/*
 * Stand-in for the chart library (com.github.mikephil.charting), which no registry serves; written
 * from this app's call sites only. Told by a chart when a tap selects an entry or nothing.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
