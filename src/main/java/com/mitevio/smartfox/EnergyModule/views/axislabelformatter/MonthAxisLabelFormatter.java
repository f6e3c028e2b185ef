/*
 * Supplies x-axis labels for a month view from a list that LabelUtils builds once from the end
 * timestamp. Indexes past the end of the list get a single space, and a highlighted label falls
 * back to the one-based index when the normal label is empty.
 */
package com.mitevio.smartfox.EnergyModule.views.axislabelformatter;

import com.mitevio.smartfox.EnergyModule.views.GraphUtils.LabelUtils;
import com.github.mikephil.charting.renderer.SelectedLabelXAxisRender;

import java.util.List;

public class MonthAxisLabelFormatter extends AxisLabelFormatter {

    List<String> list;

    public MonthAxisLabelFormatter(long endTimeStamp) {
        list = LabelUtils.getMonthLabelsWithWeekSplit(endTimeStamp);
    }

    @Override
    public String getNormalText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        // Guards against indexes beyond the list. For example, with 5 labels, index 7 gives " "
        // rather than throwing.
        if (list.size() > index)
            return list.get(index);
        else
            return " ";
    }

    @Override
    public String getHighlightText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        String normalText = getNormalText(selectedLabelXAxisRender, index);
        // Only an empty entry takes the fallback, so empty label 4 highlights as "5". The single
        // space returned for an out-of-range index is not empty, so it is highlighted unchanged.
        return normalText.equals("") ? "" + (index + 1) : normalText;
    }

}
