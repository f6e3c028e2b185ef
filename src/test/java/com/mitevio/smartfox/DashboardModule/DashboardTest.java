/*
 * Integration tests of the dashboard presenters and add-tile dialog against the stub server that
 * LoggedInTestCase provides. Before each test, anna's first device is taken from the stub store
 * and a token is stored as auth_key. Tests then drive the presenter through DashboardTarget or the
 * dialog's spinners. They poll with waitFor for asynchronous answers and idle the main looper so
 * UI callbacks run. Results are checked in the target's reports and in the stub store's own tile
 * list. One test swaps in a local HttpServer that answers every request with an empty 204
 * response.
 */
package com.mitevio.smartfox.DashboardModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;
import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.Categories;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.SubcatItem;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.UnitItem;
import com.mitevio.smartfox.DashboardModule.presenter.dialogsPresenter.DashCategoriesDialogPresenterImpl;
import com.mitevio.smartfox.DashboardModule.presenter.dialogsPresenter.DashboardDialogsContract;
import com.mitevio.smartfox.DashboardModule.views.DashboardCategoriesDialog;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Readings;
import com.mitevio.smartfox.stubserver.Store;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DashboardTest extends LoggedInTestCase {

    /**
     * The MAC that loads are expected to store as the selected device, matching anna's first
     * device in the stub data.
     */
    private static final String MAC = "00:1A:2B:3C:4D:5E";
    private Context context;
    private Store.Device device;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        Store.User anna = server.store().findByUserName("anna");
        device = anna.devices.get(0);
        PreferenceHelper.with(context).set("auth_key", server.store().issueToken(anna));
    }

    private List<String> tileCodes() {
        // Reads the tiles from the stub store rather than through the app, so assertions see what
        // the server actually saved, in its stored order.
        List<String> codes = new ArrayList<>();
        for (Store.Tile t : server.store().tiles(device)) codes.add(t.code);
        return codes;
    }

    private static List<String> rows(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            // Category rows are plain strings while the other spinners hold SubcatItem or
            // UnitItem; any other row type would fail the String cast.
            texts.add(item instanceof SubcatItem ? ((SubcatItem) item).getSubcatname()
                    : item instanceof UnitItem ? ((UnitItem) item).getValue() : (String) item);
        }
        return texts;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling the main looper lets the selection listener run and refill dependent spinners
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add-tile dialog for this device as the dashboard does; its target gets the results. */
    private static DashboardCategoriesDialog openCategories(HomeActivity host, DashboardTarget target, String mac) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", mac);
        DashboardCategoriesDialog dialog = DashboardCategoriesDialog.getInstance(host);
        // With this target set, a submitted tile reaches DashboardTarget.onEntryAdded and from
        // there the presenter.
        dialog.setTargetFragment(target, 0);
        dialog.showDialog(target.getFragmentManager(), bundle);
        // Idling lets the dialog's transaction run so getView is non-null for the caller.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void addTileDialogListsTheDevicesCategoriesAndTheNewTileReachesTheServer() throws Exception {
        loginAs("anna");
        HomeActivity host = openHome();
        PreferenceHelper.with(host).remove("selected_device");
        DashboardTarget target = new DashboardTarget(host);
        // commitNow attaches the target at once, so the dialog can be shown through its fragment
        // manager right after.
        host.getSupportFragmentManager().beginTransaction().add(target, "dashboard").commitNow();

        // as the dashboard opens it: the stored device, none yet on a first start
        DashboardCategoriesDialog dialog = openCategories(host, target, PreferenceHelper.with(host).getString("selected_device", ""));
        View view = dialog.getView();
        Spinner category = view.findViewById(R.id.spinnerCategory);
        Spinner subcategory = view.findViewById(R.id.spinnerWert);
        Spinner unit = view.findViewById(R.id.spinnerWertAnsiege);
        // Categories arrive asynchronously; after the adapter appears, idling flushes the UI work
        // posted with it.
        waitFor(() -> category.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Energie", "Ersparnis", "Verbraucher"), rows(category));
        assertEquals("Produktion", rows(subcategory).get(0));
        assertEquals(6, subcategory.getAdapter().getCount());
        // The unit row stays hidden while Produktion, the first subcategory, is selected.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.layoutUnit).getVisibility());
        select(category, 1);
        // Choosing Ersparnis replaces the subcategory list with that category's own entries.
        assertEquals(Arrays.asList("CO2", "Kosten", "Kilometer"), rows(subcategory));
        select(category, 0);
        select(subcategory, 1);
        // The second Energie subcategory offers two units, so the unit row is shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutUnit).getVisibility());
        assertEquals(Arrays.asList("kWh", "%"), rows(unit));
        select(unit, 1);

        view.findViewById(R.id.buttonCategoriesSubmit).performClick();
        waitFor(() -> !target.reports.isEmpty());
        assertEquals(Arrays.asList("added: Eintrag gespeichert"), target.reports);
        // A successful add dismisses the dialog.
        assertFalse(dialog.isAdded());
        List<Store.Tile> tiles = server.store().tiles(device);
        // The new tile is the last in the store, with the chosen subcategory and unit plus a color
        // and size the server filled in.
        Store.Tile added = tiles.get(tiles.size() - 1);
        assertEquals(Arrays.asList("eigenper", "Eigenverbrauch", "%", "#7ED321", "half"),
                Arrays.asList(added.code, added.name, added.unit, added.color, added.size));
        assertTrue(added.isAvailable);
        // The order equals the tile count, so the tile takes the last place when counting from
        // one, as the reorder test's orders 1 to 4 do.
        assertEquals(tiles.size(), added.order);
        // Although the dialog was opened with an empty MAC, the device was then resolved and
        // stored.
        assertEquals(MAC, PreferenceHelper.with(host).getString("selected_device"));
    }

    @Test
    public void theUnitsFollowTheChosenSubcategoryAndSubmitWantsOne() throws Exception {
        loginAs("anna");
        HomeActivity host = openHome();
        DashboardTarget target = new DashboardTarget(host);
        host.getSupportFragmentManager().beginTransaction().add(target, "dashboard").commitNow();
        DashboardCategoriesDialog dialog = openCategories(host, target, MAC);
        View view = dialog.getView();
        Spinner category = view.findViewById(R.id.spinnerCategory);
        Spinner subcategory = view.findViewById(R.id.spinnerWert);
        Spinner unit = view.findViewById(R.id.spinnerWertAnsiege);
        // Waiting for the server's units first keeps its answer from arriving after the injected
        // list and replacing it.
        waitFor(() -> unit.getAdapter() != null);
        // a category whose first subcategory has no unit, and one without subcategories
        dialog.onSuccess(new Gson().<List<Categories>>fromJson("[{catname: 'Neu', subcat: [{subcatname: 'Ohne', unit: []},"
                + " {subcatname: 'Mit', unit: [{code: 'mit', value: '%', color: '#000000'}]}]}, {catname: 'Leer', subcat: []}]",
                new TypeToken<List<Categories>>() {}.getType()));
        shadowOf(Looper.getMainLooper()).idle();
        // The selected subcategory "Ohne" has no unit, so submit is refused and the dialog stays.
        view.findViewById(R.id.buttonCategoriesSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        select(subcategory, 1);
        assertEquals(Arrays.asList("%"), rows(unit));
        // "Leer" has no subcategories; submitting is refused again.
        select(category, 1);
        view.findViewById(R.id.buttonCategoriesSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());

        view.findViewById(R.id.imageClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After closing, getInstance builds a new dialog rather than returning the closed one.
        assertNotSame(dialog, DashboardCategoriesDialog.getInstance(host));
    }

    private DashboardTarget load(DashboardTarget target, String start, String end) throws Exception {
        // Clearing loaded first makes the wait below see this load's answer, not an earlier one.
        target.loaded = null;
        target.presenter.onDashboardLoad(null, start, end);
        waitFor(() -> target.loaded != null);
        return target;
    }

    @Test
    public void loadBringsTheTilesWithTheReadingsOfThePeriod() throws Exception {
        // A week from Monday to Sunday; erkm is the only tile that is not available.
        DashboardTarget target = load(new DashboardTarget(context), "2024-06-03", "2024-06-09");
        List<DashboardDataItem> data = target.loaded.getData();
        List<String> codes = new ArrayList<>();
        for (DashboardDataItem item : data) codes.add(item.getCode() + "/" + item.getSize() + "/" + item.isAvailable());
        assertEquals(Arrays.asList("production/full/true", "ein/half/true", "eout/half/true", "unabper/half/true",
                "gesam/half/true", "erkm/half/false"), codes);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The readings end at the start of June 10, so the inclusive end date covers the whole
        // last day. Wh divided by 1000 gives the kWh the tiles carry.
        Readings.Energy week = Readings.energy(MAC, day.parse("2024-06-03").getTime(), day.parse("2024-06-10").getTime());
        assertEquals(week.production / 1000, data.get(0).getValue(), 1e-6);
        assertEquals(week.gridDraw / 1000, data.get(1).getValue(), 1e-6);
        // unabper, at index 3, is the share self-consumption makes of consumption, as a
        // percentage.
        assertEquals(week.selfConsumption * 100 / week.consumption, data.get(3).getValue(), 1e-6);
        assertEquals("%", data.get(3).getUnit());
        // the first load picks the user's first device and keeps it
        assertEquals(MAC, PreferenceHelper.with(context).getString("selected_device"));

        // A one-day load of the same device gives a positive production below the week's.
        double dayProduction = load(target, "2024-06-03", "2024-06-03").loaded.getData().get(0).getValue();
        assertTrue(dayProduction > 0 && dayProduction < data.get(0).getValue());
    }

    private static AddNewDashboardEntry entry(int order, String code, String unit, String name, String size) {
        AddNewDashboardEntry e = new AddNewDashboardEntry();
        e.setOrder(order);
        e.setCode(code);
        e.setUnit(unit);
        e.setName(name);
        e.setColor("#123456");
        e.setSize(size);
        return e;
    }

    @Test
    public void deleteAndReorderReachTheServerAndTheNextLoadShowsThem() throws Exception {
        // With a device already stored, the presenter calls go to this device's tiles.
        PreferenceHelper.with(context).set("selected_device", MAC);
        DashboardTarget target = new DashboardTarget(context);
        target.presenter.onDashboardEntryDelete(null, "ein");
        // Waiting here keeps the delete report ahead of the reorder report.
        waitFor(() -> !target.reports.isEmpty());
        // production changes from full to half, ein is already gone, and erkm is left out of the
        // list but stays in the store after the four listed tiles.
        target.presenter.onDashboardReorder(null, Arrays.asList(
                entry(1, "gesam", "kWh", "Gesamtverbrauch", "full"),
                entry(2, "production", "kWh", "Produktion", "half"),
                entry(3, "unabper", "%", "Unabhängigkeit", "half"),
                entry(4, "eout", "kWh", "Netz+Einspeisung", "half")));
        waitFor(() -> target.reports.size() == 2);
        assertEquals(Arrays.asList("deleted: Eintrag gelöscht", "reordered: Eintrag gespeichert"), target.reports);
        assertEquals(Arrays.asList("gesam", "production", "unabper", "eout", "erkm"), tileCodes());

        // The next load returns the new sizes, the orders 1 and 2, and eout's name from the
        // reorder.
        List<DashboardDataItem> data = load(target, "2024-06-03", "2024-06-03").loaded.getData();
        assertEquals(Arrays.asList("full", "half", 1, 2, "Netz+Einspeisung"), Arrays.asList(data.get(0).getSize(),
                data.get(1).getSize(), data.get(0).getOrder(), data.get(1).getOrder(), data.get(3).getName()));
    }

    @Test
    public void aFailingCallIsReportedToTheView() throws Exception {
        PreferenceHelper.with(context).set("selected_device", MAC);
        DashboardTarget target = new DashboardTarget(context);
        // Deleting an unknown code fails and reaches onError; the expired token then makes the
        // reorder fail through onErrorReorder.
        target.presenter.onDashboardEntryDelete(null, "nosuchtile");
        waitFor(() -> !target.reports.isEmpty());
        PreferenceHelper.with(context).set("auth_key", "expired");
        target.presenter.onDashboardReorder(null, Arrays.asList(entry(1, "gesam", "kWh", "Gesamtverbrauch", "full")));
        waitFor(() -> target.reports.size() == 2);
        String failed = context.getString(R.string.alert_failed);
        assertEquals(Arrays.asList("error: " + failed, "reorder error: " + failed), target.reports);
        // Neither failed call changed the store: production is still first.
        assertEquals("production", tileCodes().get(0));
    }
    @Test
    public void anAnswerWithoutBodyIsReportedToTheView() throws Exception {
        // Port 0 picks a free port; the system property points RestClient at this server instead
        // of the stub.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> { ex.sendResponseHeaders(204, -1); ex.close(); }); // success, no body
        empty.start();
        System.setProperty(RestClient.BASE_URL_SETTING, "http://127.0.0.1:" + empty.getAddress().getPort());
        DashboardTarget target = new DashboardTarget(context);
        List<AddNewDashboardEntry> entries = Arrays.asList(entry(1, "gesam", "kWh", "Gesamtverbrauch", "full"));
        // no device chosen: the device list comes back without body
        target.presenter.onDashboardLoad(null, "2024-06-03", "2024-06-09");
        target.presenter.onDashboardEntryDelete(null, "ein");
        target.presenter.onDashboardAddEntry(null, entries.get(0));
        target.presenter.onDashboardReorder(null, entries);
        DashCategoriesDialogPresenterImpl categories = new DashCategoriesDialogPresenterImpl(context);
        categories.attachView(new DashboardDialogsContract.DashboardCatagoryView() {
            public void showLoader(String message) {
            }

            public void onSuccess(List<Categories> catList) {
                target.reports.add("categories");
            }

            public void onError(String message) {
                target.reports.add("error: " + message);
            }
        });
        categories.loadCategories(null);
        // Four presenter calls plus the categories load give five reports, each saying the server
        // answer was empty.
        waitFor(() -> target.reports.size() == 5);
        // a chosen device: the delete, add and reorder come back without body
        PreferenceHelper.with(context).set("selected_device", MAC);
        target.presenter.onDashboardEntryDelete(null, "ein");
        target.presenter.onDashboardAddEntry(null, entries.get(0));
        target.presenter.onDashboardReorder(null, entries);
        // With a device stored, each of the three calls reports the general failure text instead.
        waitFor(() -> target.reports.size() == 8);
        empty.stop(0);
        String none = "error: " + context.getString(R.string.alert_server_response_null), failed = context.getString(R.string.alert_failed);
        List<String> reports = new ArrayList<>(target.reports.subList(5, 8));
        // The three answers can arrive in any order, so they are sorted before comparing.
        Collections.sort(reports);
        assertEquals(Arrays.asList(none, none, none, none, none), target.reports.subList(0, 5));
        assertEquals(Arrays.asList("error: " + failed, "error: " + failed, "reorder error: " + failed), reports);
    }
}
