/*
 * Works out which slot of a day, week, month or year chart to mark for today, given the selected
 * range. The public overload reads the clock and delegates to the package-level one, which takes
 * now as a parameter. That method cuts now to midnight, wraps the three dates in DateComp, and
 * compares today's fields with the range for the chosen mode. It returns 0 whenever an input is
 * null or today falls outside the range.
 */
package com.mitevio.smartfox.EnergyModule;

import com.mitevio.smartfox.EnergyModule.views.DateComp;

import java.util.Calendar;
import java.util.Date;

public final class DateSelectionUtils {

    // selection: 0 = day, 1 = week, 2 = month, 3 = year
    public static int gethighlightIndex(int selection, Date prevSelectedDate,
                                        Date currentSelectedDate) {
        return gethighlightIndex(selection, prevSelectedDate, currentSelectedDate, new Date());
    }

    static int gethighlightIndex(int selection, Date prevSelectedDate,
                                 Date currentSelectedDate, Date now) {
        if (prevSelectedDate == null) return 0;
        if (currentSelectedDate == null) return 0;
        DateComp startDate = new DateComp(prevSelectedDate);
        Date newDate = getStartOfDay(now);
        DateComp currentDate = new DateComp(newDate);
        DateComp endDate = new DateComp(currentSelectedDate);
        switch (selection) {
            case 0:
                if (currentDate.getYear() == endDate.getYear()
                        && (currentDate.getMonth() == endDate.getMonth()
                        && currentDate.getDay() == endDate.getDay())) {
                    return 2;
                } else return 0;
            case 1:
                // Both bounds are strict, so a today equal to either instant gives 0. Wednesday
                // (4) gives (4 + 5) % 7 = 2.
                if (currentDate.getDate().after(startDate.getDate()) && currentDate.getDate().before(endDate.getDate())) {
                    // Monday (2) gives 0 and Sunday (1) gives 6.
                    return (currentDate.getWeekDay() + 5) % 7;
                } else return 0;
            case 2:
                if (currentDate.getYear() == endDate.getYear()
                        && (currentDate.getMonth() == endDate.getMonth())) {
                    // Day of month becomes a zero-based slot, e.g. the 15th gives 14.
                    return currentDate.getDay() - 1;
                } else return 0;
            case 3:
                // Only the year is compared here; a getMonth of 3 gives slot 2.
                if (currentDate.getYear() == endDate.getYear())
                    return currentDate.getMonth() - 1;
                else return 0;
            default:
                return 0;
        }


    }

    /**
     * Midnight of the date in the device's zone, the zone DateComp reads the fields in.
     */
    private static Date getStartOfDay(Date date) {
        // Calendar.getInstance uses the default zone, so the cut falls at local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
