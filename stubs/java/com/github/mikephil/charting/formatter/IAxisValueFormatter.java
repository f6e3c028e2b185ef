/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. Turns an axis value into the label drawn for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
