/*
 * Chart axis value formatter that renders every axis value as the fixed text "---". The result is
 * the same whichever constructor built it, whether the number format or the label list.
 */
package com.mitevio.smartfox.EnergyModule.views.GraphUtils.formatters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private List<String> strings;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    public MyAxisValueFormatter(List<String> strings) {
        this.strings = strings;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "---";
    }
}
