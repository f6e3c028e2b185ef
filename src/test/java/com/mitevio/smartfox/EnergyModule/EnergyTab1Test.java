package com.mitevio.smartfox.EnergyModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab1.EnergyPieChartFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab1.EnergyTab1ParentFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Readings;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class EnergyTab1Test extends LoggedInTestCase {

    private static final String MAC = "00:1A:2B:3C:4D:5E";

    private EnergyFragment energy;

    @Before
    public void startOnTheFirstTabs() {
        EnergyFragment.SELECTED_DATE_TAB = 0;
        EnergyTab1ParentFragment.selectedSubTab = 0;
    }

    private Fragment tab() {
        return energy.getChildFragmentManager().findFragmentById(R.id.contentMain);
    }

    /** The pie shown once the load after the given one (null: any) has arrived. */
    private EnergyPieChartFragment pieAfter(final Fragment previous) throws Exception {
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

    private EnergyPieChartFragment previousPeriod(EnergyPieChartFragment pie) throws Exception {
        tab().getView().findViewById(R.id.imagePrevious).performClick();
        return pieAfter(pie);
    }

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

        pie = previousPeriod(pie);
        Calendar today = midnight(), yesterday = midnight();
        yesterday.add(Calendar.DATE, -1);
        assertConsumption(pie, yesterday, today);
        int bottom = Integer.parseInt(text(pie, R.id.textValueGraphBottom));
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
        int[] fields = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        for (int tab = 1; tab < 4; tab++) {
            ((TabLayout) tab().getView().findViewById(R.id.tabs)).getTabAt(tab).select();
            pie = previousPeriod(pieAfter(pie));
            Calendar from = midnight();
            from.setFirstDayOfWeek(Calendar.MONDAY);
            if (tab == 1) from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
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
        energy = openAsAnna("00:1A:2B:3C:4D:60", 3, EnergyFragment.class);
        waitFor(() -> energy.getFragmentManager().findFragmentById(R.id.contentMain) instanceof NoDataFragment);
        assertEquals(energy.getString(R.string.error_check_internet),
                ((TextViewPlus) energy.getView().findViewById(R.id.textError)).getText().toString());
        assertTrue(energy.getView().findViewById(R.id.imagePieChart).isSelected());
    }
}
