/*
 * Robolectric tests of the energy screen's bar tabs: production and consumption (bar-chart icon)
 * and consumption by device (info icon). Each test opens EnergyFragment as anna from drawer item 3
 * and uses chartAfter to wait for each newly laid-out chart fragment. It steps back a period with
 * imagePrevious, taps bars with tap() and reads the selected segment from the bold x label. The
 * device panel and bar stacks are checked against Readings.energy, computed here for the same day.
 * Every action that reloads the chart must be followed by chartAfter with the old fragment, or the
 * old one would be returned at once.
 */
package com.mitevio.smartfox.EnergyModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemParent;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.Verbrauch;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Readings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Tabs 2 (production and consumption) and 3 (consumption by device) of the energy screen. */
public class EnergyBarTabsTest extends LoggedInTestCase {

    /**
     * The device whose readings are used to compute the expected values in dayOfLastWeek.
     */
    private static final String MAC = "00:1A:2B:3C:4D:5E";

    /**
     * Weekday labels in the chart's order, Monday first; index 0 is Monday.
     */
    private static final String[] DAYS = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};

    /**
     * Set at the start of each test; tab() reads it.
     */
    private EnergyFragment energy;

    /**
     * The current tab fragment inside contentMain of the energy fragment's child manager.
     */
    private Fragment tab() {
        return energy.getChildFragmentManager().findFragmentById(R.id.contentMain);
    }

    /** The chart fragment shown once the one after the given one (null: any) is laid out. */
    private Fragment chartAfter(final Fragment previous) throws Exception {
        // Ready means: the fragment in layoutEnergyContent is not the previous one, has a view,
        // and its div_chart_selection marker is visible. After a reload the old fragment remains
        // in place until it is replaced, so passing it makes the wait hold until the new chart
        // appears.
        waitFor(() -> {
            Fragment f = tab().getChildFragmentManager().findFragmentById(R.id.layoutEnergyContent);
            View marker = f == null || f == previous || f.getView() == null ? null : f.getView().findViewById(R.id.div_chart_selection);
            return marker != null && marker.getVisibility() == View.VISIBLE;
        });
        return tab().getChildFragmentManager().findFragmentById(R.id.layoutEnergyContent);
    }

    private static BarChart chart(Fragment f) {
        return f.getView().findViewById(R.id.chart1);
    }

    /** The x labels the chart draws in bold: the selected segment's. */
    private static List<String> boldLabels(BarChart chart) {
        final List<String> bold = new ArrayList<>();
        // Draws the chart onto an offscreen bitmap canvas that records only texts painted with
        // Typeface.DEFAULT_BOLD, compared by identity. Bitmap.createBitmap rejects a zero width or
        // height, so the chart must already be laid out, which chartAfter waits for.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getTypeface() == Typeface.DEFAULT_BOLD) bold.add(text);
            }
        });
        return bold;
    }

    private static void tap(BarChart chart, int segment) {
        // The centre of the bar for the given segment of data set 0 is the touch point.
        RectF bar = chart.getBarBounds(chart.getBarData().getDataSetByIndex(0).getEntryForIndex(segment));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap for the chart's touch
        // handling.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY(), 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0));
    }

    /** The device panel's entry for the label (of the given item class). */
    private static View entry(View view, Class<?> type, String label) {
        // Depth-first search over the view tree. A view matches when its tag is of the given class
        // and carries the label; the first match is returned, null if none. labelOf only sees tags
        // already checked against type.
        if (type.isInstance(view.getTag()) && label.equals(labelOf(view.getTag()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = entry(((ViewGroup) view).getChildAt(i), type, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String labelOf(Object item) {
        if (item instanceof DevicesItemParent) return ((DevicesItemParent) item).getLabel();
        if (item instanceof DevicesItemChild) return ((DevicesItemChild) item).getLabel();
        if (item instanceof Verbrauch) return ((Verbrauch) item).getLabel();
        return ((DevicesItem) item).getLabel();
    }

    private static String value(View entry) {
        return ((TextViewPlus) entry.findViewById(R.id.textEnergyChildValue)).getText().toString();
    }

    /** The energy of the day of the week before this one. */
    private static Readings.Energy dayOfLastWeek(int index) {
        // Goes to Monday of the current week at midnight (weeks starting Monday), then adds index
        // - 7 days. For example, index 3 gives Thursday of last week, and the range is that day's
        // 24 hours.
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, index - 7);
        long from = c.getTimeInMillis();
        c.add(Calendar.DATE, 1);
        return Readings.energy(MAC, from, c.getTimeInMillis());
    }

    private static String wh(double value) {
        // Rounds to whole units and formats with the app's formatter, so the string equals the
        // panel's text.
        return Utils.formattedValueWithoutUnit(Math.round(value)).toString();
    }

    @Test
    public void productionAndConsumptionBarsFollowTheSelectedSegment() throws Exception {
        energy = openAsAnna(null, 3, EnergyFragment.class);
        energy.getView().findViewById(R.id.imageBarChart).performClick();
        Fragment child = chartAfter(null);
        assertEquals(2, chart(child).getBarData().getDataSetCount());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; adding 5 mod 7 maps Monday (2) to 0 and
        // Sunday (1) to 6, i.e. DAYS order.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(DAYS[today], boldLabels(chart(child)).get(0));

        // last week: Monday selected; a tap on Thursday shows Thursday
        tab().getView().findViewById(R.id.imagePrevious).performClick();
        child = chartAfter(child);
        // In a past week the first segment, Monday, is selected.
        assertEquals("Mo", boldLabels(chart(child)).get(0));
        tap(chart(child), 3);
        Readings.Energy thursday = dayOfLastWeek(3);
        assertEquals("Do", boldLabels(chart(child)).get(0));
        View devices = child.getView().findViewById(R.id.layoutDevicesData);
        assertEquals(wh(thursday.production), value(entry(devices, DevicesItemParent.class, "Produktion")));
        assertEquals(wh(thursday.consumption), value(entry(devices, DevicesItemParent.class, "Verbrauch")));
        View feedIn = entry(devices, DevicesItemChild.class, "Einspeisung");
        assertEquals(wh(thursday.feedIn), value(feedIn));
        // Feed-in starts hidden, shown by its label's alpha of 0.2, so the production bar holds
        // one value.
        assertEquals(0.2f, feedIn.findViewById(R.id.textEnergyChildLabel).getAlpha(), 0f);
        assertArrayEquals(new float[]{Math.round(thursday.production)}, chart(child).getBarData().getDataSetByIndex(0).getEntryForIndex(3).getYVals(), 0.5f);

        // shares start hidden: showing feed-in splits the production bar, Thursday stays selected
        feedIn.performClick();
        child = chartAfter(child);
        BarEntry bar = chart(child).getBarData().getDataSetByIndex(0).getEntryForIndex(3);
        // With feed-in shown, the production bar splits into feed-in and self-consumption.
        assertArrayEquals(new float[]{Math.round(thursday.feedIn), Math.round(thursday.selfConsumption)}, bar.getYVals(), 0.5f);
        assertEquals("Do", boldLabels(chart(child)).get(0));
        // The panel is rebuilt with the new chart fragment, so the entry is looked up again.
        feedIn = entry(child.getView().findViewById(R.id.layoutDevicesData), DevicesItemChild.class, "Einspeisung");
        assertEquals(1f, feedIn.findViewById(R.id.textEnergyChildLabel).getAlpha(), 0f);
    }

    @Test
    public void consumptionByDeviceFollowsTheSelectedSegment() throws Exception {
        energy = openAsAnna(MAC, 3, EnergyFragment.class);
        energy.getView().findViewById(R.id.imageInfo).performClick();
        Fragment child = chartAfter(null);
        tab().getView().findViewById(R.id.imagePrevious).performClick();
        child = chartAfter(child);
        tap(chart(child), 2);
        assertEquals("Mi", boldLabels(chart(child)).get(0));
        Readings.Energy wednesday = dayOfLastWeek(2);
        View devices = child.getView().findViewById(R.id.layoutDevicesData);
        assertEquals(wh(wednesday.consumption), value(entry(devices, Verbrauch.class, "Verbrauch")));
        View boiler = entry(devices, DevicesItem.class, "Boiler");
        assertEquals(wh(wednesday.consumers.get("boiler")), value(boiler));

        // hiding the boiler leaves its share to the consumption remainder on top
        boiler.performClick();
        child = chartAfter(child);
        float[] stack = chart(child).getBarData().getDataSetByIndex(0).getEntryForIndex(2).getYVals();
        // The bar has four stacked values; the top one equals the hidden boiler's consumption.
        assertEquals(4, stack.length);
        assertEquals(Math.round(wednesday.consumers.get("boiler")), stack[3], 0.5f);
        assertEquals("Mi", boldLabels(chart(child)).get(0));
        boiler = entry(child.getView().findViewById(R.id.layoutDevicesData), DevicesItem.class, "Boiler");
        assertNotNull(boiler);
        assertEquals(0.2f, boiler.findViewById(R.id.textEnergyChildLabel).getAlpha(), 0f);
    }

    @Test
    public void aMonthOfLastYearStaysSelectedWhenAShareIsShown() throws Exception {
        energy = openAsAnna(MAC, 3, EnergyFragment.class);
        energy.getView().findViewById(R.id.imageBarChart).performClick();
        Fragment child = chartAfter(null);
        ((TabLayout) tab().getView().findViewById(R.id.tabs)).getTabAt(3).select();
        child = chartAfter(child);
        tab().getView().findViewById(R.id.imagePrevious).performClick();
        child = chartAfter(child);
        tap(chart(child), 11);
        assertEquals("Dez", boldLabels(chart(child)).get(0));

        entry(child.getView().findViewById(R.id.layoutDevicesData), DevicesItemChild.class, "Einspeisung").performClick();
        child = chartAfter(child);
        assertEquals("Dez", boldLabels(chart(child)).get(0));
    }
}
