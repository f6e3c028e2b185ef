/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    Entry getEntryForIndex(int index);
}
