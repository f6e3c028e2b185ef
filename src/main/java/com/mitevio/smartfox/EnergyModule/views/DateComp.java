/*
 * Splits a Date into year, month, day, weekday, hour, minute and second as plain ints, and
 * compares two such values field by field down to the second. The fields are parsed back from the
 * text of a fixed numeric pattern in the default time zone. So month is 1-based as written, not
 * the 0-based Calendar value.
 */
package com.mitevio.smartfox.EnergyModule.views;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateComp {
    private Date date;
    private int year;
    private int month;
    private int day;
    private int weekDay;
    private int hour;
    private int minute;
    private int second;

    public DateComp(Date date) {
        this.date = date;
        // A null date leaves every field at 0, so two null-date instances compare as equal.
        if (date == null) return;
        // Format and calendar
        java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.GERMAN);
        Calendar calendar = dateFormat.getCalendar();
        // Every part of the pattern is numeric and dash-separated, so the split yields six parts
        // in year-to-second order.
        String[] components = dateFormat.format(date).split("-");
        year = Integer.parseInt(components[0]);
        month = Integer.parseInt(components[1]);
        day = Integer.parseInt(components[2]);
        hour = Integer.parseInt(components[3]);
        minute = Integer.parseInt(components[4]);
        second = Integer.parseInt(components[5]);
        // format() above sets the format's own calendar to the date, so the weekday read here
        // belongs to that same date.
        weekDay = calendar.get(Calendar.DAY_OF_WEEK); // Sunday = 1 >> Saturday = 7
    }

    public Date getDate() { return date; }
    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getWeekDay() { return weekDay; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getSecond() {
        return second;
    }

    public boolean isEquals(DateComp other) {
        if (other == null) return false;
        return (year == other.year && month == other.month
                && day == other.day && hour == other.hour && minute == other.minute && second == other.second);
    }

    /**
     * Compares year first, then month, and so on down to second. Once an earlier test has failed,
     * >= on that field can only mean equal. Example: with the same year, months 5 and 4 return
     * true at the second test whatever the days are. Equal values in every field return false.
     */
    public boolean isGreaterThan(DateComp other) {
        if (other == null) return false;
        if (year > other.year) return true;
        else if (year >= other.year && month > other.month) return true;
        else if (year >= other.year && month >= other.month && day > other.day) return true;
        else if (year >= other.year && month >= other.month && day >= other.day && hour > other.hour) return true;
        else if (year >= other.year && month >= other.month && day >= other.day && hour >= other.hour && minute > other.minute) return true;
        else if (year >= other.year && month >= other.month && day >= other.day && hour >= other.hour && minute >= other.minute && second > other.second) return true;
        else return false;
    }

}
