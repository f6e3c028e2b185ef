/*
 * Robolectric tests of the energy screen's first tab: consumption and production pies, the period
 * tabs with the date switcher, error pages and the device panel. Tests open EnergyFragment as anna
 * from drawer item 3 and wait for each new pie with pieAfter. They step back with previousPeriod
 * and compare the texts against Readings.energy over the same range. Some tests first replace the
 * report answer with answerEnergy or make the device list fail.
 */
package com.mitevio.smartfox.EnergyModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyPopulateDevices;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab1.EnergyPieChartFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab1.EnergyTab1ParentFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Readings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class EnergyTab1Test extends LoggedInTestCase {

    /**
     * The device whose readings give the expected values in assertConsumption.
     */
    private static final String MAC = "00:1A:2B:3C:4D:5E";

    private EnergyFragment energy;

    @Before
    public void startOnTheFirstTabs() {
        // Both selections are static, so creating new fragments does not reset them. They are set
        // here so each test starts on the day tab and the consumption pie.
        EnergyFragment.SELECTED_DATE_TAB = 0;
        EnergyTab1ParentFragment.selectedSubTab = 0;
    }

    private Fragment tab() {
        return energy.getChildFragmentManager().findFragmentById(R.id.contentMain);
    }

    /** The pie shown once the load after the given one (null: any) has arrived. */
    private EnergyPieChartFragment pieAfter(final Fragment previous) throws Exception {
        // Ready means a fragment in layoutEnergyContent other than the previous one, with its view
        // created; it is then cast to the pie fragment.
        waitFor(() -> {
            Fragment f = tab().getChildFragmentManager().findFragmentById(R.id.layoutEnergyContent);
            return f != null && f != previous && f.getView() != null;
        });
        return (EnergyPieChartFragment) tab().getChildFragmentManager().findFragmentById(R.id.layoutEnergyContent);
    }

    private static String text(Fragment f, int id) {
        return ((TextViewPlus) f.getView().findViewById(id)).getText().toString();
    }

    private static String unit(Fragment f, int id) {
        return ((TextViewPlus) f.getView().findViewById(id)).getUnit().toString();
    }

    /**
     * A step back to the previous period, then a wait for the pie of that new load.
     */
    private EnergyPieChartFragment previousPeriod(EnergyPieChartFragment pie) throws Exception {
        tab().getView().findViewById(R.id.imagePrevious).performClick();
        return pieAfter(pie);
    }

    /**
     * Today at 00:00 in the default time zone.
     */
    private static Calendar midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The consumption ring of [from, to): total = grid draw + self-consumption, bottom = self share. */
    private static void assertConsumption(EnergyPieChartFragment pie, Calendar from, Calendar to) {
        // Worked example: grid 300 and self 100 give a header of "400" kWh and a bottom share of
        // (float)(100/400)*100 = 25, shown as "25". Item value 1 is then "300".
        Readings.Energy e = Readings.energy(MAC, from.getTimeInMillis(), to.getTimeInMillis());
        long grid = Math.round(e.gridDraw), self = Math.round(e.selfConsumption);
        assertEquals(Utils.formattedValueWithoutUnit(grid + self).toString(), text(pie, R.id.label_header_value));
        assertEquals("kWh", unit(pie, R.id.label_header_value));
        assertEquals(String.valueOf(Math.round((float) ((double) self / (grid + self)) * 100)), text(pie, R.id.textValueGraphBottom));
        assertEquals(Utils.formattedValueWithoutUnit(grid).toString(), text(pie, R.id.textChartItemValue1));
    }

    @Test
    public void pieShowsTheSharesOfTheDayAndSwitchesToValues() throws Exception {
        energy = openAsAnna(MAC, 3, EnergyFragment.class);
        EnergyPieChartFragment pie = pieAfter(null);
        assertEquals("Gesamtverbrauch", text(pie, R.id.label_header_name));

        // After one step back the pie covers yesterday midnight up to today midnight.
        pie = previousPeriod(pie);
        Calendar today = midnight(), yesterday = midnight();
        yesterday.add(Calendar.DATE, -1);
        assertConsumption(pie, yesterday, today);
        int bottom = Integer.parseInt(text(pie, R.id.textValueGraphBottom));
        // The top share is the rest of 100, e.g. 75 when the bottom is 25.
        assertEquals(String.valueOf(100 - bottom), text(pie, R.id.textValueGraphTop));
        assertEquals("%", unit(pie, R.id.textValueGraphTop));

        // a tap on a figure shows the values instead of the shares, a second tap the shares again
        pie.getView().findViewById(R.id.textValueGraphTop).performClick();
        assertEquals(text(pie, R.id.textChartItemValue1), text(pie, R.id.textValueGraphTop));
        assertEquals(text(pie, R.id.textChartItemValue2), text(pie, R.id.textValueGraphBottom));
        pie.getView().findViewById(R.id.textValueGraphBottom).performClick();
        assertEquals(String.valueOf(bottom), text(pie, R.id.textValueGraphBottom));

        // production: feed-in and self-consumption
        ((TabLayout) pie.getView().findViewById(R.id.tabsPiechart)).getTabAt(1).select();
        Readings.Energy e = Readings.energy(MAC, yesterday.getTimeInMillis(), today.getTimeInMillis());
        assertEquals("PV-Produktion", text(pie, R.id.label_header_name));
        assertEquals(Utils.formattedValueWithoutUnit(Math.round(e.feedIn) + Math.round(e.selfConsumption)).toString(),
                text(pie, R.id.label_header_value));
    }

    @Test
    public void eachPeriodAsksForItsWholeRange() throws Exception {
        energy = openAsAnna(MAC, 3, EnergyFragment.class);
        EnergyPieChartFragment pie = pieAfter(null);
        // The field used to step back one period, indexed by tab; the loop uses indices 1 to 3
        // (week, month, year).
        int[] fields = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        for (int tab = 1; tab < 4; tab++) {
            ((TabLayout) tab().getView().findViewById(R.id.tabs)).getTabAt(tab).select();
            // Waits for the load caused by the tab change before stepping back, so previousPeriod
            // compares against the right pie.
            pie = previousPeriod(pieAfter(pie));
            Calendar from = midnight();
            from.setFirstDayOfWeek(Calendar.MONDAY);
            if (tab == 1) from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // from is the start of the current period and to its copy; moving from back one unit
            // gives the whole previous period. Example: in mid-March on the month tab, from
            // becomes 1 February and to is 1 March.
            if (tab >= 2) from.set(Calendar.DATE, 1);
            if (tab == 3) from.set(Calendar.MONTH, Calendar.JANUARY);
            Calendar to = (Calendar) from.clone();
            from.add(fields[tab], -1);
            assertConsumption(pie, from, to);
        }

        // the pie tab comes back on the period it had
        energy.getView().findViewById(R.id.imageBarChart).performClick();
        energy.getView().findViewById(R.id.imagePieChart).performClick();
        pieAfter(null);
        assertEquals(3, ((TabLayout) tab().getView().findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(DateSwitcher.Type.YEAR, ((DateSwitcher) tab().getView().findViewById(R.id.dateSwitcher)).getType());
    }

    @Test
    public void aDeviceOfAnotherUserShowsTheErrorPage() throws Exception {
        // With this MAC, the screen is expected to put NoDataFragment in contentMain, found
        // through the energy fragment's own manager, and to keep the pie icon selected.
        energy = openAsAnna("00:1A:2B:3C:4D:60", 3, EnergyFragment.class);
        waitFor(() -> energy.getFragmentManager().findFragmentById(R.id.contentMain) instanceof NoDataFragment);
        assertEquals(energy.getString(R.string.error_check_internet),
                ((TextViewPlus) energy.getView().findViewById(R.id.textError)).getText().toString());
        assertTrue(energy.getView().findViewById(R.id.imagePieChart).isSelected());
    }

    /** From now on the stand-in answers every Tab 1 report with this JSON. */
    private void answerEnergy(final String json) {
        // Replaces the report handler; every later request gets this JSON, parsed again each time.
        server.post("/api/reports/energy", req -> JsonParser.parseString(json));
    }

    /**
     * A 500 Wh self-consumption entry, reused inside both rings.
     */
    private static final String SELF = "\"Eigenverbrauch\":{\"name\":\"Eigenverbrauch\",\"value\":500,\"unit\":\"Wh\",\"color\":\"#43A047\"}";

    @Test
    public void pieShowsWhatAReportWithMissingEntriesHas() throws Exception {
        // no grid draw, no feed-in: each ring is all self-consumption
        answerEnergy("{\"status\":\"OK\",\"data\":{\"Gesamverbrauch\":{\"name\":\"Gesamtverbrauch\"," + SELF + "},"
                + "\"PV_Production\":{\"name\":\"PV-Produktion\"," + SELF + "}}}");
        energy = openAsAnna(MAC, 3, EnergyFragment.class);
        EnergyPieChartFragment pie = pieAfter(null);
        assertEquals("100", text(pie, R.id.textValueGraphBottom));
        assertEquals("Eigenverbrauch", text(pie, R.id.textChartItemLabel2));
        ((TabLayout) pie.getView().findViewById(R.id.tabsPiechart)).getTabAt(1).select();
        assertEquals(Utils.formattedValueWithoutUnit(500).toString(), text(pie, R.id.label_header_value));
        assertEquals("Eigenverbrauch", text(pie, R.id.textChartItemLabel2));

        // no consumption entry at all: its tab has nothing to show
        answerEnergy("{\"status\":\"OK\",\"data\":{\"PV_Production\":{\"name\":\"PV-Produktion\"," + SELF + "}}}");
        pie = previousPeriod(pie);
        ((TabLayout) pie.getView().findViewById(R.id.tabsPiechart)).getTabAt(0).select();
        assertEquals(pie.getString(R.string.live_label_not_available), text(pie, R.id.label_header_value));
    }

    @Test
    public void aFailedDeviceListShowsTheErrorPageOnEachTab() throws Exception {
        server.post("/api/deviceList", req -> {
            throw new IllegalStateException("device list down");
        });
        energy = openAsAnna(null, 3, EnergyFragment.class);
        Fragment error = null;
        // The pie icon is active on open, so only the other two are clicked. Each pass waits for a
        // NoDataFragment other than the one from the previous pass.
        for (int icon : new int[]{R.id.imagePieChart, R.id.imageBarChart, R.id.imageInfo}) {
            if (icon != R.id.imagePieChart) energy.getView().findViewById(icon).performClick();
            final Fragment previous = error;
            waitFor(() -> {
                Fragment f = energy.getFragmentManager().findFragmentById(R.id.contentMain);
                return f instanceof NoDataFragment && f != previous && f.getView() != null;
            });
            error = energy.getFragmentManager().findFragmentById(R.id.contentMain);
            assertEquals(energy.getString(R.string.error_check_internet), text(error, R.id.textError));
        }
    }

    @Test
    public void aBarChartTypeHidesTheLoaderOnceLoaded() throws Exception {
        energy = openAsAnna(MAC, 3, EnergyFragment.class);
        pieAfter(null);
        // A tab 1 parent built with the BAR_CHART graph type and swapped in synchronously by
        // commitNow. The loader must show at once and be GONE once the load arrives.
        EnergyTab1ParentFragment bars = new EnergyTab1ParentFragment();
        Bundle args = new Bundle();
        args.putInt(EnergyTab1ParentFragment.BUNDLE_GRAPH_TYPE, EnergyTab1ParentFragment.GraphType.BAR_CHART.ordinal());
        bars.setArguments(args);
        energy.getChildFragmentManager().beginTransaction().replace(R.id.contentMain, bars).commitNow();
        final View loader = energy.getActivity().findViewById(R.id.loaderLayout);
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> loader.getVisibility() == View.GONE);
    }

    @Test
    public void devicePanelShowsEveryDeviceBesideOneSummary() {
        // Self-consumption of 500 plus two devices: "Boiler" with 300 and a nameless one with 200.
        ResponseEnergy response = new Gson().fromJson("{\"data\":{\"PV_Production\":{" + SELF + "},"
                + "\"devices\":[{\"name\":\"Boiler\",\"value\":300},{\"value\":200}]}}", ResponseEnergy.class);
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        new EnergyPopulateDevices(RuntimeEnvironment.getApplication(), content).setGridView(response, response.getData().getDevices());
        // self-consumption and the boiler share a row, the nameless device takes the full width
        assertEquals(2, content.getChildCount());
        // The first row holds two entries; the second child is the nameless device, showing 200.
        assertEquals(2, ((LinearLayout) content.getChildAt(0)).getChildCount());
        assertEquals(Utils.formattedValueWithoutUnit(200).toString(), ((TextViewPlus) content.getChildAt(1).findViewById(R.id.textChartItemValue)).getText().toString());
    }
}
