package com.mitevio.smartfox.EnergyModule.views.axislabelformatter;

import com.github.mikephil.charting.renderer.SelectedLabelXAxisRender;

/**
 * Labels the seven columns of a week, Monday first as the date switcher's weeks. Other indexes
 * get an empty string.
 */
public class WeekAxisLabelFormatter extends AxisLabelFormatter {

    private static final String[] DAYS = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};

    @Override
    public String getNormalText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return index >= 0 && index < DAYS.length ? DAYS[index] : "";
    }

    @Override
    public String getHighlightText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return getNormalText(selectedLabelXAxisRender, index);
    }
}
