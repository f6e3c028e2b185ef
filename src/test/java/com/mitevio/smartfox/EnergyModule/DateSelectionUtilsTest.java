package com.mitevio.smartfox.EnergyModule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Which segment of the shown period is today's: the one the bar tabs select first. */
public class DateSelectionUtilsTest {

    private static Date at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void weekIndexCountsFromMondayOnEveryWeekday() {
        // Monday 7 to Sunday 13 December 2026; the switcher's week runs from Monday (at the time of
        // day) to now
        for (int weekday = 0; weekday < 7; weekday++) {
            Date now = at(7 + weekday, 15, 30);
            assertEquals(weekday, DateSelectionUtils.gethighlightIndex(1, at(7, 15, 30), now, now));
        }
        // another week than today's starts on its Monday
        assertEquals(0, DateSelectionUtils.gethighlightIndex(1, at(7, 0, 0), at(13, 0, 0), at(16, 9, 0)));
    }

    @Test
    public void todayIsTakenInTheDevicesZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
            // half past midnight on Tuesday in Vienna is still Monday in UTC
            Date now = at(8, 0, 30);
            assertEquals(1, DateSelectionUtils.gethighlightIndex(1, at(7, 0, 15), now, now));
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // the UTC midnight before ten on Tuesday morning in New York is Monday evening there
            now = at(8, 10, 0);
            assertEquals(1, DateSelectionUtils.gethighlightIndex(1, at(7, 10, 0), now, now));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void otherPeriodsSelectTodaysDayOrMonth() {
        Date now = at(16, 10, 0);
        // three days ending today: the last one; ending earlier: the first
        assertEquals(2, DateSelectionUtils.gethighlightIndex(0, at(14, 10, 0), now, now));
        assertEquals(0, DateSelectionUtils.gethighlightIndex(0, at(12, 10, 0), at(14, 10, 0), now));
        // this month: the day; this year: the month
        assertEquals(15, DateSelectionUtils.gethighlightIndex(2, at(1, 0, 0), now, now));
        assertEquals(11, DateSelectionUtils.gethighlightIndex(3, at(1, 0, 0), now, now));
        // no period given
        assertEquals(0, DateSelectionUtils.gethighlightIndex(1, null, now, now));
    }
}
