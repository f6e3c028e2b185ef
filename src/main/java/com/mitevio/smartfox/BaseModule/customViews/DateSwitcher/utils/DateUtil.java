/*
 * Builds German-locale date formatters and display strings for the date switcher and live views.
 * Each method creates a new SimpleDateFormat on every call, so callers never share a formatter
 * instance.
 */
package com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static DateFormat getMonthNameDateFormat() {
        return new SimpleDateFormat("MMMM yyyy", Locale.GERMAN);
    }

    public static DateFormat getDayDateFormat() {
        return new SimpleDateFormat("dd. MMMM yyyy", Locale.GERMAN);
    }
    public static DateFormat getMonthDayDateFormat() {
        return new SimpleDateFormat("MMM dd", Locale.GERMAN);
    }
    /**
     * Produces "d. MON - d. MON yyyy", all upper-cased, with the year only on the end date; e.g.
     * days 3 and 9 of one month give "3. MON - 9. MON yyyy".
     */
    public static String getWeekDayFormat(Date startDate , Date endDate) {
        SimpleDateFormat monthName = new SimpleDateFormat("MMM", Locale.GERMAN);
        String mName = monthName.format(startDate).toUpperCase();
        // A start month abbreviation longer than five characters is cut to its first three; the
        // end date's month is never shortened.
        if (mName.length()>5){
            mName = mName.substring(0,3);
        }
        String start = new SimpleDateFormat("d.", Locale.GERMAN).format(startDate).toUpperCase();
        start = start +" "+ mName;
        String end = new SimpleDateFormat("d. MMM yyyy", Locale.GERMAN).format(endDate).toUpperCase();
        return start+" - "+end;
    }

    public static DateFormat getYearDateFormat() {
        return new SimpleDateFormat("yyyy", Locale.GERMAN);
    }

    public static DateFormat getDateMonthYearFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
    }

    public static DateFormat getDayMonthFormat() {
        // A single M leaves the month unpadded, so May prints as 5 while the day keeps two digits.
        return new SimpleDateFormat("dd.M", Locale.GERMAN);
    }

    public static String formattedTime(long timeInMillis) {
        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss", Locale.GERMAN);
        // Formatting in GMT applies no offset, so the millis show as zero-offset wall time rather
        // than device-local time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(timeInMillis));
    }

    public static String formattedPowerSelectedTime(long timeInMillis) {
        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.GERMAN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(timeInMillis));
    }

    public static String formattedLiveViewTime(long timeInMillis) {
        // Unlike the two methods above, this uses the device's default locale and time zone.
        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timeInMillis));
    }
}
