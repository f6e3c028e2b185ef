package com.mitevio.smartfox.EnergyModule.views.axislabelformatter;

import android.content.Context;

import com.mitevio.smartfox.R;
import com.github.mikephil.charting.renderer.SelectedLabelXAxisRender;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Month labels for a twelve-entry axis. Index n maps directly to entry n of array_months.
 */
public class YearAxisLabelFormatter extends AxisLabelFormatter {

    long startDate;
    List<String> list;
    boolean isHide;

    public YearAxisLabelFormatter(boolean isHide) {
        this.isHide = isHide;
    }

    public YearAxisLabelFormatter(long endDate, Context context) {
        this.startDate = endDate;
        list = Arrays.asList(context.getResources().getStringArray(R.array.array_months));
    }

    @Override
    public String getNormalText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return getMonthLabelsForYear(startDate, index);
    }

    @Override
    public String getHighlightText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return getNormalText(selectedLabelXAxisRender, index);
    }

    private long dateOneYearBefore() {
        Calendar cl = Calendar.getInstance();
        cl.add(Calendar.MONTH, -11);
        return cl.getTimeInMillis();
    }

    /**
     * Without the list from the Context constructor every label is empty. If endTime falls in the
     * current calendar year or later, every month label is shown. For an earlier year, months
     * before the one eleven months back show "-". For example, in June eleven months back is July,
     * so January to June of that year show "-".
     */
    public String getMonthLabelsForYear(long endTime, int index) {
        if (list == null) return "";
        Calendar cl = Calendar.getInstance();
        int selectedYear = cl.get(Calendar.YEAR);

        cl.setTimeInMillis(endTime);
        int year = cl.get(Calendar.YEAR);
        int currentMonth = cl.get(Calendar.MONTH);

        // Only the month of this date is used; its year is ignored.
        Calendar thisMonthOneYearBefore = Calendar.getInstance();
        thisMonthOneYearBefore.add(Calendar.MONTH, -11);
        int monthOneYearBefore = thisMonthOneYearBefore.get(Calendar.MONTH);

        if (year >= selectedYear) {
            return list.get(index);
        } else {
            if (index < monthOneYearBefore)
                return "-";
            else
                return list.get(index);
        }
    }
}
