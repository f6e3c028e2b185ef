/*
 * Exercises the power screen. PowerFragment holds a content fragment in layoutPowerContent, which
 * shows a PowerChartFragmentNew in layoutChildPowerContent. The tests open the screen from drawer
 * row 4, wait for the chart, and compare its date label, grid cells and drawn lines with values
 * computed from Readings for the same device. Other tests feed a chart directly through its bundle
 * argument, call the content presenter's callback by reflection, or open the info list. The
 * chart's static addedDevices lasts beyond a single chart, so the tests that place a chart
 * themselves set it first.
 */
package com.mitevio.smartfox.PowerModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.PowerModule.model.DevicesItem;
import com.mitevio.smartfox.PowerModule.model.ResponsePowerData;
import com.mitevio.smartfox.PowerModule.views.PowerChartNew.PowerChartFragmentNew;
import com.mitevio.smartfox.PowerModule.views.PowerFragment;
import com.mitevio.smartfox.PowerModule.views.PowerInfoFragment;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Readings;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Response;

public class PowerTest extends LoggedInTestCase {

    /**
     * The device whose readings the expected values are computed from.
     */
    private static final String MAC = "00:1A:2B:3C:4D:5E";

    private PowerFragment power;

    private Fragment child() {
        return power.getChildFragmentManager().findFragmentById(R.id.layoutPowerContent);
    }

    /**
     * A reload shows a new chart fragment. Waiting for one that differs from previous and already
     * has a view separates the new chart from the old; null accepts the first chart.
     */
    private PowerChartFragmentNew chartAfter(final Fragment previous) throws Exception {
        waitFor(() -> {
            Fragment f = child().getChildFragmentManager().findFragmentById(R.id.layoutChildPowerContent);
            return f instanceof PowerChartFragmentNew && f != previous && f.getView() != null;
        });
        return (PowerChartFragmentNew) child().getChildFragmentManager().findFragmentById(R.id.layoutChildPowerContent);
    }

    private static String text(View parent, int id) {
        return ((TextViewPlus) parent.findViewById(id)).getText().toString();
    }

    /** The grid cell of the line with the name. */
    private static View cell(Fragment chart, String name) {
        // Only the cells the grid has laid out are searched; a name not found fails the test.
        GridView grid = chart.getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (name.equals(text(grid.getChildAt(i), R.id.textPowerChildLabel))) return grid.getChildAt(i);
        throw new AssertionError("no cell " + name);
    }

    /** Lines the chart draws. */
    private static int lines(LineChart chart) {
        final int[] n = {0};
        // The chart draws onto a canvas that counts each stroke-style path passed to drawPath, so
        // filled paths are not counted as lines.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                if (paint.getStyle() == Paint.Style.STROKE) n[0]++;
            }
        });
        return n[0];
    }

    /** The consumption yesterday at the shown time, as the grid shows it. */
    private static String consumptionAt(String shownTime) {
        // shownTime is read as HH:mm on the day before today. For "12:00" the instant is yesterday
        // at 12:00:00.000, and Readings gives the consumption there, formatted the way the grid
        // formats it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shownTime.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(shownTime.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return Utils.formattedValueWithoutUnit(Readings.consumption(MAC, c.getTimeInMillis())).toString();
    }

    @Test
    public void linesOfTheDayFollowTheSelectedTime() throws Exception {
        power = openAsAnna(null, 4, PowerFragment.class); // the first load fetches the device list first
        PowerChartFragmentNew chart = chartAfter(null);
        // Today's chart opens with today's date, in German day.month.year form, at the start of
        // its label.
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(Calendar.getInstance().getTime());
        assertTrue(text(chart.getView(), R.id.textDate).startsWith(today));

        // The previous-day button reloads a new chart for yesterday, whose label must end with
        // noon as the selected time.
        child().getView().findViewById(R.id.imagePrevious).performClick();
        chart = chartAfter(chart);
        String date = text(chart.getView(), R.id.textDate);
        assertTrue(date.endsWith(" - 12:00"));
        assertEquals(consumptionAt("12:00"), text(cell(chart, "Verbrauch"), R.id.textPowerChildValue));

        // a tap on the chart moves the time and the values with it
        LineChart lineChart = chart.getView().findViewById(R.id.powerChartView);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make a tap at three
        // quarters of the chart width.
        float x = lineChart.getWidth() * 0.75f, y = lineChart.getHeight() / 2f;
        lineChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        lineChart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The label reads "dd.MM.yyyy - HH:mm". The 10 date characters plus " - " make 13, so what
        // follows is the selected time.
        String time = text(chart.getView(), R.id.textDate).substring(13);
        assertNotEquals("12:00", time);
        assertEquals(consumptionAt(time), text(cell(chart, "Verbrauch"), R.id.textPowerChildValue));

        // a tap on a cell hides its line, and it stays hidden when the interval changes
        int shown = lines(lineChart);
        cell(chart, "Produktion").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown - 1, lines(lineChart));
        // The label of a hidden line is dimmed to alpha 0.2.
        assertEquals(0.2f, cell(chart, "Produktion").findViewById(R.id.textPowerChildLabel).getAlpha(), 0f);

        ((TabLayout) child().getView().findViewById(R.id.tabsInterval)).getTabAt(1).select();
        chart = chartAfter(chart);
        // The first 10 characters are the date, so the same day must still be shown after the
        // interval change.
        assertTrue(text(chart.getView(), R.id.textDate).startsWith(date.substring(0, 10)));
        DevicesItem total = (DevicesItem) ((GridView) chart.getView().findViewById(R.id.gridView)).getAdapter().getItem(0);
        // Item 0 of the grid holds 24 values over the day, which matches the 60-minute interval in
        // the arguments: 24 × 60 = 1440 minutes.
        assertEquals(24, total.getValues().size());
        assertEquals(0.2f, cell(chart, "Produktion").findViewById(R.id.textPowerChildLabel).getAlpha(), 0f);
        assertEquals("60", chart.getArguments().getString(PowerChartFragmentNew.BUNDLE_ARG_TIME_INTERVAL));
    }

    @Test
    public void aRecreatedViewKeepsOneChartWithItsGrid() throws Exception {
        power = openAsAnna(MAC, 4, PowerFragment.class);
        PowerChartFragmentNew chart = chartAfter(null);
        // Detaching and attaching destroys and recreates the fragment's view while the fragment
        // itself stays; the content must not be added a second time.
        power.getParentFragmentManager().beginTransaction().detach(power).commitNow();
        power.getParentFragmentManager().beginTransaction().attach(power).commitNow();
        assertEquals(1, power.getChildFragmentManager().getFragments().size());
        assertTrue(((GridView) chart.getView().findViewById(R.id.gridView)).getAdapter().getCount() > 0);
    }

    @Test
    public void aReportWithoutProductionEndsTheLoadWithAnError() throws Exception {
        power = openAsAnna(MAC, 4, PowerFragment.class);
        chartAfter(null);
        // The content fragment's presenter sits in a private BaseFragment field, and its Retrofit
        // callback in a private field of the presenter's class. Both are read by reflection so the
        // test can feed it a report directly.
        Field presenter = BaseFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Object impl = presenter.get(child());
        Field callback = impl.getClass().getDeclaredField("callbackLoadPowerData");
        callback.setAccessible(true);
        long now = System.currentTimeMillis();
        // The report has timestamps and a consumption series but no production series.
        ResponsePowerData report = new Gson().fromJson("{\"status\":\"OK\",\"data\":{\"startTimestamp\":" + now
                + ",\"endTimestamp\":" + now + ",\"gesamtverbrauch\":"
                + series("Verbrauch", 0, 0) + "}}", ResponsePowerData.class);
        ((Callback<ResponsePowerData>) callback.get(impl)).onResponse(null, Response.success(report));
        // Idling runs any main-thread work the callback left, after which the chart slot must hold
        // the no-data page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child().getChildFragmentManager().findFragmentById(R.id.layoutChildPowerContent) instanceof NoDataFragment);
    }

    private static String series(String name, double first, double second) {
        long now = System.currentTimeMillis();
        // Two values, two minutes and one minute before now (120000 ms and 60000 ms).
        return "{\"name\":\"" + name + "\",\"color\":\"#3366cc\",\"unit\":\"W\",\"values\":[{\"timestamp\":" + (now - 120000)
                + ",\"value\":" + first + "},{\"timestamp\":" + (now - 60000) + ",\"value\":" + second + "}]}";
    }

    /** A chart of this argument, shown in place of the home screen's content. */
    private PowerChartFragmentNew chartOf(String argument) {
        loginAs("anna");
        HomeActivity home = openHome();
        PowerChartFragmentNew chart = new PowerChartFragmentNew();
        Bundle args = new Bundle();
        args.putString(PowerChartFragmentNew.BUNDLE_ARG_RESPONSE_POWER_CHART, argument);
        chart.setArguments(args);
        // The chart replaces the home content directly, with the given text as its response
        // argument.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, chart).commitNow();
        return chart;
    }

    @Test
    public void aChartWithoutItsSeriesOpensEmpty() {
        // The static list is cleared before each chart, so lines from an earlier chart do not
        // carry over.
        PowerChartFragmentNew.addedDevices = null;
        // An empty argument and a report with empty data both leave the date label empty.
        assertEquals("", text(chartOf("").getView(), R.id.textDate));
        PowerChartFragmentNew.addedDevices = null;
        assertEquals("", text(chartOf("{\"status\":\"OK\",\"data\":{}}").getView(), R.id.textDate));
    }

    @Test
    public void todayWithTheConsumptionHiddenSelectsTheLatestProduction() {
        DevicesItem hidden = new DevicesItem();
        hidden.setName("Verbrauch");
        hidden.setIshidden(true);
        // Consumption is marked hidden before the chart opens.
        PowerChartFragmentNew.addedDevices = new ArrayList<>(Collections.singletonList(hidden));
        String report = "{\"status\":\"OK\",\"data\":{\"startTimestamp\":" + System.currentTimeMillis()
                + ",\"gesamtverbrauch\":" + series("Verbrauch", 100, 0) + ",\"produktion\":" + series("Produktion", 0, 50) + "}}";
        PowerChartFragmentNew chart = chartOf(report);
        long latest = new Gson().fromJson(report, ResponsePowerData.class).getData().getProduktion().getValues().get(1).getTimestamp();
        // With consumption hidden, the selected time is the latest production timestamp, the
        // second of its two values.
        assertEquals(DateUtil.formattedPowerSelectedTime(latest), text(chart.getView(), R.id.textDate));
        // Both lines still get a grid cell, including the hidden consumption line.
        assertEquals(2, ((GridView) chart.getView().findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void infoIconOpensTheListAndBackClosesIt() throws Exception {
        power = openAsAnna(MAC, 4, PowerFragment.class);
        final View info = power.getView().findViewById(R.id.imageInfo);
        info.performClick();
        waitFor(() -> child() instanceof PowerInfoFragment && child().getView() != null);
        // While the list is shown the info icon is gone; back brings it back.
        assertEquals(View.GONE, info.getVisibility());
        // The info list holds five entries.
        assertEquals(5, ((ListView) child().getView().findViewById(R.id.listInfo)).getAdapter().getCount());

        child().getView().findViewById(R.id.imageBack).performClick();
        waitFor(() -> !(child() instanceof PowerInfoFragment));
        assertEquals(View.VISIBLE, info.getVisibility());

        // a page the system restores has no listener set; its back icon closes it all the same
        power.getChildFragmentManager().beginTransaction().add(R.id.layoutPowerContent, new PowerInfoFragment()).commitNow();
        child().getView().findViewById(R.id.imageBack).performClick();
        waitFor(() -> !(child() instanceof PowerInfoFragment));
    }
}
