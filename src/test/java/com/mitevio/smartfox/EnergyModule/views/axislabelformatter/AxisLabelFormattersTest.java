/*
 * Builds each bar-tab label formatter and asks it for normal and highlighted text by bar index,
 * passing null as the first argument. The tests run under Robolectric because the year formatter
 * takes the application context. The last test gives MXaxisFormatter one day of 48 empty half-hour
 * values and reads its labels by x value.
 */
package com.mitevio.smartfox.EnergyModule.views.axislabelformatter;

import static org.junit.Assert.assertEquals;

import com.mitevio.smartfox.PowerModule.model.ValuesItem;
import com.mitevio.smartfox.PowerModule.views.MXaxisFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The x labels of the bar tabs (drawn through the selected-label renderer) and of the power chart. */
@RunWith(RobolectricTestRunner.class)
public class AxisLabelFormattersTest {

    @Test
    public void weekLabelsRunFromMondayToSunday() {
        WeekAxisLabelFormatter week = new WeekAxisLabelFormatter();
        // Indices 0 to 6 give the German short names from Monday to Sunday, and an index past the
        // week gives an empty label.
        assertEquals("Mo", week.getNormalText(null, 0));
        assertEquals("So", week.getNormalText(null, 6));
        assertEquals("Do", week.getHighlightText(null, 3));
        assertEquals("", week.getNormalText(null, 7));
    }

    @Test
    public void monthShowsOnlyTheSelectedDay() {
        MonthAxisLabelFormatter month = new MonthAxisLabelFormatter(System.currentTimeMillis());
        // Normal text is empty, and only a highlighted bar shows its day, counted from one: index
        // 30 reads 31, and index 31 yields a single space.
        assertEquals("", month.getNormalText(null, 0));
        assertEquals("1", month.getHighlightText(null, 0));
        assertEquals("31", month.getHighlightText(null, 30));
        assertEquals(" ", month.getHighlightText(null, 31));
    }

    @Test
    public void yearOfThisYearNamesEveryMonth() {
        YearAxisLabelFormatter year = new YearAxisLabelFormatter(System.currentTimeMillis(), RuntimeEnvironment.getApplication());
        assertEquals("Jan", year.getNormalText(null, 0));
        assertEquals("Mär", year.getHighlightText(null, 2));
        assertEquals("Dez", year.getNormalText(null, 11));
    }

    @Test
    public void yearWithoutMonthNamesLabelsNothing() {
        assertEquals("", new YearAxisLabelFormatter(true).getNormalText(null, 0));
    }

    @Test
    public void threeDaysCallTodayHeute() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Date yesterday = c.getTime();
        // After stepping back one day, adding two lands on tomorrow, so indices 0, 1 and 2 stand
        // for yesterday, today and tomorrow.
        c.add(Calendar.DATE, 2);
        ThreeDayAxisLabelFormatter days = new ThreeDayAxisLabelFormatter(yesterday, new Date());
        SimpleDateFormat format = new SimpleDateFormat("dd. MM", Locale.GERMAN);
        assertEquals(format.format(yesterday), days.getNormalText(null, 0));
        // Today's bar is highlighted and named Heute instead of showing a date.
        assertEquals("Heute", days.getHighlightText(null, 1));
        assertEquals(format.format(c.getTime()), days.getNormalText(null, 2));
        assertEquals("", days.getNormalText(null, 3));
    }

    @Test
    public void powerDayIsLabelledEverySixHours() {
        // nCopies shares one ValuesItem across all entries. With 48 half-hour entries, every 12
        // entries span six hours.
        List<ValuesItem> halfHours = new ArrayList<>(Collections.nCopies(48, new ValuesItem()));
        MXaxisFormatter axis = new MXaxisFormatter(halfHours);
        assertEquals("00:00", axis.getFormattedValue(0f, null));
        // 12.3 and 23 lie near the marks at 12 and 24 and get those labels, while 5 is near no
        // mark and stays empty.
        assertEquals("06:00", axis.getFormattedValue(12.3f, null));
        assertEquals("12:00", axis.getFormattedValue(23f, null));
        assertEquals("18:00", axis.getFormattedValue(36f, null));
        assertEquals("24:00", axis.getFormattedValue(48f, null));
        assertEquals("", axis.getFormattedValue(5f, null));
    }
}
