/*
 * Base for the renderer's axis label callbacks. Both the normal and the highlighted text default
 * to an empty string, so subclasses override only the callbacks they need.
 */
package com.mitevio.smartfox.EnergyModule.views.axislabelformatter;

import com.github.mikephil.charting.renderer.SelectedLabelXAxisRender;

public abstract class AxisLabelFormatter implements SelectedLabelXAxisRender.AxisLabelFormatter {

    @Override
    public String getNormalText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return "";
    }

    @Override
    public String getHighlightText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return "";
    }

}
