/*
 * Builds x-axis label lists for charts, with day labels for a month and month labels for a year.
 */
package com.mitevio.smartfox.EnergyModule.views.GraphUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LabelUtils {

    /**
     * Always returns 31 entries, one for each day 1 to 31 of the month of timeMillis, and both
     * branches add an empty string.
     */
    public static List<String> getMonthLabelsWithWeekSplit(long timeMillis) {

        List<String> allLabels = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int monthSize = 31;
        for (int i = 1; i <= monthSize; i++) {
            cal.set(year, month, i);
            int week = cal.get(Calendar.DAY_OF_WEEK);
            if (week == Calendar.MONDAY) {
                allLabels.add("");
            } else {
                allLabels.add("");
            }
        }
        return allLabels;
    }

    /**
     * Copies the labels when the year of timeMillis is the current year or later. Otherwise
     * indices below the month from 11 months ago become "-". For example, in June that month is
     * July (6), so indices 0 to 5 become "-".
     */
    public static List<String> getMonthLabelsForYear(long timeMillis, List<String> monthLabels) {

        List<String> allLabels = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(timeMillis);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

        Calendar lastCal = Calendar.getInstance();
        lastCal.add(Calendar.MONTH, -11);
        int lastMonth = lastCal.get(Calendar.MONTH);

        for (int i = 0; i < monthLabels.size(); i++) {
            if (year >= currentYear) {
                allLabels.add(monthLabels.get(i));
            } else {
                if (i < lastMonth) {
                    allLabels.add("-");
                } else {
                    allLabels.add(monthLabels.get(i));
                }
            }
        }
        return allLabels;
    }
}
