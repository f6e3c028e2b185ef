/*
 * Drives the home screen's dashboard as the logged-in user "anna" against the test server. Each
 * test opens the dashboard from the drawer and waits for a grid. shown reports the tiles laid out
 * with their values, and grid reports every adapter item with the span its layout manager gives
 * it. onServer reads the server's store directly, so each change made through taps, dialogs or a
 * drag is checked both on screen and in what the server kept.
 */
package com.mitevio.smartfox.DashboardModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DashboardModule.views.DashboardMainFragment;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.DraggableGridViewAdapter;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.ApiServer;
import com.mitevio.smartfox.stubserver.Readings;
import com.mitevio.smartfox.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard grid of the home screen against the stand-in server. */
public class DashboardGridHomeTest extends LoggedInTestCase {

    /**
     * Passed to Readings.energy in the first test, so it must name the device whose readings the
     * server gives this user, or the expected values would not match.
     */
    private static final String MAC = "00:1A:2B:3C:4D:5E";
    private HomeActivity home;

    private Fragment child() {
        // The dashboard is itself a fragment in content_main, and the tab's page is a child
        // fragment in its tabContent. child returns that inner page, which changes with each tab
        // and after a failed load.
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.content_main);
        return main.getChildFragmentManager().findFragmentById(R.id.tabContent);
    }

    private View view(int id) {
        return child().getView().findViewById(id);
    }

    /** Runs what is due and lets the grid lay out (a frame). */
    private void idle() {
        // Advancing 20 ms covers one frame of about 16 ms, plus anything already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** Opens the dashboard from the drawer and waits for its first grid. */
    private void openDashboard() throws Exception {
        loginAs("anna");
        home = openHome();
        openFromDrawer(home, 2, DashboardMainFragment.class);
        View drawer = home.findViewById(R.id.drawerLayout);
        for (int frame = 0; frame < 60; frame++) { // the drawer slides shut
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        waitForGrid();
    }

    private void waitForGrid() throws Exception {
        waitFor(() -> {
            RecyclerView grid = (RecyclerView) view(R.id.recycler_view);
            // All three must hold: an adapter is set, at least one tile is laid out, and the
            // loader is gone. A grid with an adapter but no children yet would otherwise pass too
            // early.
            return grid.getAdapter() != null && grid.getChildCount() > 0 && !home.isLoaderShowing();
        });
        idle();
    }

    /** The tiles on screen: name, span (2: across both columns) and value with unit. */
    private List<String> shown() {
        RecyclerView grid = (RecyclerView) view(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextViewPlus value = tile.findViewById(R.id.textValue1);
            // Each entry is name/span/value unit, with the name from textValue2 and the value and
            // unit from textValue1, matching the strings the tests build.
            shown.add(((TextViewPlus) tile.findViewById(R.id.textValue2)).getText() + "/"
                    + ((GridLayoutManager.LayoutParams) tile.getLayoutParams()).getSpanSize() + "/"
                    + value.getText() + " " + value.getUnit());
        }
        return shown;
    }

    /** The grid's tiles in order with their span (2: across both columns), shown or not. */
    private List<String> grid() {
        RecyclerView grid = (RecyclerView) view(R.id.recycler_view);
        // The drag-and-drop library wraps the grid's adapter, so the DraggableGridViewAdapter is
        // looked up inside the wrapper to read all items, not just those on screen.
        DraggableGridViewAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(grid.getAdapter(), DraggableGridViewAdapter.class);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            names.add(adapter.getAbstractList().getItem(i).getName() + "/" + spans.getSpanSize(i));
        return names;
    }

    private static long at(LocalDate day) {
        // The start of the day in the device's zone, in ms, the form in which Readings.energy
        // takes its bounds.
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void eachPeriodTabShowsTheTilesInOrderAndTheArrowsLoadThePreviousAndNextPeriod() throws Exception {
        openDashboard();
        LocalDate today = LocalDate.now();
        // the previous period of each tab: first and last day
        LocalDate[][] previous = {
                {today.minusDays(1), today.minusDays(1)},
                {today.with(DayOfWeek.MONDAY).minusWeeks(1), today.with(DayOfWeek.MONDAY).minusDays(1)},
                {today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1).minusDays(1)},
                {today.withDayOfYear(1).minusYears(1), today.withDayOfYear(1).minusDays(1)}};
        // In the same order as the tabs, so types[tab].ordinal() is the period type the value
        // formatter receives.
        DateSwitcher.Type[] types = {DateSwitcher.Type.DAY, DateSwitcher.Type.WEEK, DateSwitcher.Type.MONTH, DateSwitcher.Type.YEAR};
        for (int tab = 0; tab < 4; tab++) {
            if (tab > 0) {
                ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).view.performClick();
                idle();
                waitForGrid();
            }
            assertEquals(Arrays.asList("Produktion/2", "Netzbezug/1", "Netzeinspeisung/1", "Unabhängigkeit/1",
                    "Gesamtverbrauch/1"), grid());
            String current = ((TextView) view(R.id.txtDate)).getText().toString();

            tap(R.id.imagePrevious);
            waitForGrid();
            // The end bound is the day after the last day, so the whole last day is inside. Energy
            // is divided by 1000 to match the "kWh" unit passed to the formatters.
            Readings.Energy e = Readings.energy(MAC, at(previous[tab][0]), at(previous[tab][1].plusDays(1)));
            int type = types[tab].ordinal();
            // Only the first two tiles are compared with computed values; the other three are not.
            assertEquals(Arrays.asList("Produktion/2/" + Utils.formattedDashboardValue(type, e.production / 1000, "kWh")
                            + " " + Utils.formattedDashboardUnit(home, e.production / 1000, "kWh"),
                    "Netzbezug/1/" + Utils.formattedDashboardValue(type, e.gridDraw / 1000, "kWh")
                            + " " + Utils.formattedDashboardUnit(home, e.gridDraw / 1000, "kWh")),
                    shown().subList(0, 2));

            tap(R.id.imageNext);
            waitForGrid();
            // Paging back and then forward must bring back the same date label and all five tiles.
            assertEquals(current, ((TextView) view(R.id.txtDate)).getText().toString());
            assertEquals(5, shown().size());
        }
    }

    @Test
    public void aFailedLoadLeavesOnlyTheErrorViewInTheTabAndTheNextGoodLoadOnlyTheGrid() throws Exception {
        openDashboard();
        ViewGroup content = home.findViewById(R.id.tabContent);
        // Starts a server and stops it at once, leaving an address on which nothing listens any
        // more.
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        System.setProperty(RestClient.BASE_URL_SETTING, gone.url()); // the server cannot be reached
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        // A failed load puts a NoDataFragment in the tab, and its view must be the only child of
        // tabContent, with no grid left beside it.
        waitFor(() -> child() instanceof NoDataFragment);
        assertEquals(Arrays.asList(child().getView()), children(content));

        // With the working server back, opening another tab must put the grid in place of the
        // error view, again as the sole child.
        System.setProperty(RestClient.BASE_URL_SETTING, server.url());
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).view.performClick();
        idle();
        waitForGrid();
        assertEquals(Arrays.asList(child().getView()), children(content));
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
        return children;
    }

    /** The tile on screen with this name. */
    private View tile(String name) {
        RecyclerView grid = (RecyclerView) view(R.id.recycler_view);
        // Looks only at laid-out children, so a tile scrolled off screen is not found and the
        // lookup throws.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextViewPlus) grid.getChildAt(i).findViewById(R.id.textValue2)).getText().toString().equals(name))
                return grid.getChildAt(i);
        throw new AssertionError("no tile " + name);
    }

    /** Taps a button of the dialog on show. */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets a frame run after the tap so the button's handler takes effect before the next
        // check.
        idle();
    }

    /** The available tiles the server holds, in order: name and size. */
    private List<String> onServer() {
        List<String> tiles = new ArrayList<>();
        // Reads the store without the network: the tiles of anna's default device, kept only while
        // available, as name/size with the size "full" or "half".
        for (Store.Tile t : server.store().tiles(server.store().findByUserName("anna").defaultDevice()))
            if (t.isAvailable) tiles.add(t.name + "/" + t.size);
        return tiles;
    }

    @Test
    public void aConfirmedDeleteTakesTheTileOffTheServerAndTheGrid() throws Exception {
        openDashboard();
        tap(R.id.imageEdit);
        // Edit mode shows the delete icons. The test deletes, confirms, and then waits for the
        // "Eintrag gelöscht" toast before checking server and grid.
        tile("Netzbezug").findViewById(R.id.imageDelete).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Eintrag gelöscht".equals(ShadowToast.getTextOfLatestToast()));
        waitForGrid();
        // Netzbezug is gone from the available tiles, and the other tiles keep their order and
        // sizes.
        assertEquals(Arrays.asList("Produktion/full", "Netzeinspeisung/half", "Unabhängigkeit/half", "Gesamtverbrauch/half"), onServer());
        assertEquals(Arrays.asList("Produktion/2", "Netzeinspeisung/1", "Unabhängigkeit/1", "Gesamtverbrauch/1"), grid());
    }

    private void touch(RecyclerView grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /**
     * Long-presses the tile and drags it onto the other one, a few steps at a time; frames run
     * only as the clock moves (a drag scrolls on every frame).
     */
    private void drag(String name, String onto) {
        // Pausing ties frame callbacks to the idleFor calls below; the choreographer is resumed at
        // the end so later steps draw normally.
        ShadowChoreographer.setPaused(true);
        RecyclerView grid = (RecyclerView) view(R.id.recycler_view);
        View from = tile(name), to = tile(onto);
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float toX = to.getLeft() + to.getWidth() / 2f, toY = to.getTop() + to.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // Holds still for 400 ms, so the press counts as long before any move begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps; step 5, for example, puts the finger halfway between the two tile
            // centres.
            touch(grid, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(grid, MotionEvent.ACTION_UP, toX, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowChoreographer.setPaused(false);
        idle();
    }

    /** Moves the production tile to the end and makes the grid draw tile full, then leaves. */
    private void moveResizeAndLeave() {
        tap(R.id.imageMove);
        drag("Produktion", "Gesamtverbrauch");
        // the span follows the moved tile
        assertEquals(Arrays.asList("Netzbezug/1", "Netzeinspeisung/1", "Unabhängigkeit/1", "Gesamtverbrauch/1", "Produktion/2"), grid());
        tile("Netzbezug").findViewById(R.id.imageResize).performClick();
        idle();
        assertEquals(Arrays.asList("Netzbezug/2", "Netzeinspeisung/1", "Unabhängigkeit/1", "Gesamtverbrauch/1", "Produktion/2"), grid());
        // Leaving with unsaved changes, here by opening the drawer, must bring up the
        // change-in-entries dialog.
        toggleDrawer(home);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.alert_message_change_in_entries), ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void movedAndResizedTilesAreSavedOnYesAndPutBackOnNo() throws Exception {
        openDashboard();
        List<String> saved = Arrays.asList("Produktion/full", "Netzbezug/half", "Netzeinspeisung/half", "Unabhängigkeit/half", "Gesamtverbrauch/half");
        moveResizeAndLeave();
        // No puts back the order and spans from before the edit, and the server still holds the
        // saved list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Produktion/2", "Netzbezug/1", "Netzeinspeisung/1", "Unabhängigkeit/1", "Gesamtverbrauch/1"), grid());
        assertEquals(saved, onServer());
        // the date switcher works again: the previous day loads
        String today = ((TextView) view(R.id.txtDate)).getText().toString();
        tap(R.id.imagePrevious);
        waitForGrid();
        assertNotEquals(today, ((TextView) view(R.id.txtDate)).getText().toString());

        moveResizeAndLeave();
        // Yes saves: once the loader is gone, the server lists Netzbezug as full and Produktion as
        // full at the end, matching the grid's spans.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !home.isLoaderShowing());
        assertEquals(Arrays.asList("Netzbezug/full", "Netzeinspeisung/half", "Unabhängigkeit/half", "Gesamtverbrauch/half", "Produktion/full"), onServer());
        assertEquals(Arrays.asList("Netzbezug/2", "Netzeinspeisung/1", "Unabhängigkeit/1", "Gesamtverbrauch/1", "Produktion/2"), grid());
    }

    @Test
    public void aTileAddedFromTheAddIconShowsInTheGrid() throws Exception {
        openDashboard();
        // The add icon opens a dialog fragment tagged "empty" in the child's fragment manager; its
        // value spinner is filled only after loading, hence the wait.
        tap(R.id.imageAdd);
        View dialog = ((DialogFragment) child().getFragmentManager().findFragmentByTag("empty")).getView();
        Spinner subcategory = dialog.findViewById(R.id.spinnerWert);
        waitFor(() -> subcategory.getAdapter() != null);
        // Position 1 of each spinner picks the entry named in the trailing comment. Submitting
        // must append the tile to the grid with span 1.
        subcategory.setSelection(1); // Eigenverbrauch
        idle();
        ((Spinner) dialog.findViewById(R.id.spinnerWertAnsiege)).setSelection(1); // in %
        idle();
        dialog.findViewById(R.id.buttonCategoriesSubmit).performClick();
        waitFor(() -> "Eintrag gespeichert".equals(ShadowToast.getTextOfLatestToast()));
        waitForGrid();
        assertEquals(Arrays.asList("Produktion/2", "Netzbezug/1", "Netzeinspeisung/1", "Unabhängigkeit/1",
                "Gesamtverbrauch/1", "Eigenverbrauch/1"), grid());
    }
}
