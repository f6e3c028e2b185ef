package com.mitevio.smartfox.EnergyModule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day arithmetic for the chart labels and the power day.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The date moved by the given days in the device's zone; null stays null. */
    public static Date addDay(Date date, int days) {
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Whether the power timestamp falls on today. Power timestamps carry the wall-clock time as
     * UTC (the power screen prints them in UTC), so their UTC date is compared with today's date.
     */
    public static boolean isToday(long millis) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date(millis)).equals(new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN).format(new Date()));
    }
}
