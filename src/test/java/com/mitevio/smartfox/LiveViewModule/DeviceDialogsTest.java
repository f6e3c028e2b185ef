/*
 * Each test logs in, reads live data through live(), fills a grid tile with one device through
 * LiveViewPopulateDevices, taps it, and works in the dialog fragment that the tap adds. Results
 * are checked in the server record from device() and in a fresh live() read, and a test can swap
 * the server's answers with server.post. The last test taps tiles on an activity that is then
 * destroyed, and checks that dialogs asked for by a second activity still get added.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView.ViewFlow;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedata;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.views.BoilerDialog;
import com.mitevio.smartfox.LiveViewModule.views.CarChargerDialog;
import com.mitevio.smartfox.LiveViewModule.views.LiveViewPopulateDevices;
import com.mitevio.smartfox.LiveViewModule.views.WarmPumpDialog;
import com.mitevio.smartfox.R;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The dialogs of the device tiles, opened by tapping the tiles the live tab fills. */
public class DeviceDialogsTest extends LiveViewTestCase {

    /**
     * Holds the tile filled by the latest tap, so a test can inspect its pages afterwards; each
     * tap replaces it.
     */
    private View tile;

    /** Fills a tile of the live tab with the device and taps it; returns the dialog's view. */
    private View tap(WrapperLivedataWithDeviceId live, LiveViewDataItem item, String name) {
        // Each tap opens a new home activity, which hosts the dialog.
        HomeActivity host = openHome();
        // The tile is inflated without a parent, so it is attached to no screen.
        tile = LayoutInflater.from(host).inflate(R.layout.item_grid_live_devices, null, false);
        new LiveViewPopulateDevices(host, live, false).populateDeviceItemsView(tile, new WrapperLivedata(item, name));
        tile.performClick();
        idle();
        // The tap adds its dialog under the tag txn_tag, and idling first lets that transaction
        // commit.
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("txn_tag")).getView();
    }

    private static String text(View dialog, int id) {
        // Dialog value fields are TextViewPlus, so the cast holds only for ids of that type.
        return ((TextViewPlus) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void boilerNameModeAndPercentAreStored() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        View v = tap(live, live.getLiveviewData().getBoiler(), "boiler");
        assertEquals(3, ((ViewFlow) tile.findViewById(R.id.viewflow)).getViewsCount()); // power, temperature, percent
        EditText title = v.findViewById(R.id.editDialogTitle);
        assertEquals("Boiler Keller", title.getText().toString());
        Spinner mode = v.findViewById(R.id.spinnerBoilerStatus);
        // The stored mode puts the spinner at position 2.
        assertEquals(2, mode.getSelectedItemPosition());

        // Taps the edit icon before typing the new name, as a user would.
        v.findViewById(R.id.imageEdit).performClick();
        title.setText("Speicher");
        mode.setSelection(1);
        idle();
        IndicatorSeekBar seekBar = v.findViewById(R.id.seekbarBoiler);
        // After switching to position 1 and idling, the percent seek bar is shown.
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        seekBar.setProgress(75);
        v.findViewById(R.id.buttonBoilerSubmit).performClick();
        // The success toast Erfolg comes first, and then the server record is polled until the new
        // name appears.
        waitFor(() -> "Erfolg".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Speicher".equals(device().boilerName));
        // Position 1 is stored as M, together with the chosen percent.
        assertEquals("M", device().boilerState);
        assertEquals(75, device().boilerPercent);
        LiveViewDataItem boiler = live().getLiveviewData().getBoiler();
        assertEquals("M", boiler.getStatus());
        assertEquals(75, boiler.getValue(), 0);
        // A fresh read reports the new status and percent, with a power of 1125.
        assertEquals(1125, boiler.getPower(), 0);
    }

    @Test
    public void carChargerModeIsStored() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        View v = tap(live, live.getLiveviewData().getCarCharger(), "car_charger");
        assertEquals("Kapazität", text(v, R.id.textLabel3));
        // The third row shows the charger's capacity.
        assertEquals("40 kWh", text(v, R.id.textValue3));
        ((Spinner) v.findViewById(R.id.spinnerCarChargerStatus)).setSelection(0);
        v.findViewById(R.id.buttonCarchargerSubmit).performClick();
        // Position 0 is stored as status 0, and a fresh read then shows a value of 0.
        waitFor(() -> "0".equals(device().carChargerState));
        LiveViewDataItem charger = live().getLiveviewData().getCarCharger();
        assertEquals("0", charger.getStatus());
        assertEquals(0, charger.getValue(), 0);
    }

    /** A reply without a status is a failure for the boiler and the car charger alike. */
    @Test
    public void replyWithoutStatusIsAFailure() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        // Both control endpoints answer with an empty JSON object that has no status field.
        server.post("/api/device/boilercontrol", req -> new HashMap<String, Object>());
        server.post("/api/device/carcharger", req -> new HashMap<String, Object>());
        tap(live, live.getLiveviewData().getBoiler(), "boiler").findViewById(R.id.buttonBoilerSubmit).performClick();
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast so the second wait can pass only on a new failure toast.
        ShadowToast.reset();
        tap(live, live.getLiveviewData().getCarCharger(), "car_charger").findViewById(R.id.buttonCarchargerSubmit).performClick();
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void warmPumpShowsItsValues() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        LiveViewDataItem pump = live.getLiveviewData().getWarmePump();
        View v = tap(live, pump, "warm_pump");
        // The expected texts are built with Utils.formattedLiveViewValue in watts, and the buffer
        // temperature is rounded and given a degree sign.
        assertEquals(Utils.formattedLiveViewValue(context, pump.getValue(), "W"), text(v, R.id.textValueElectric));
        assertEquals(Utils.formattedLiveViewValue(context, pump.getThermvalue(), "W"), text(v, R.id.textValueThermal));
        assertEquals(Math.round(pump.getTemperatureBuffer()) + "°", text(v, R.id.textValue3));
    }

    /** Tiles tapped on a screen that is closed since leave the next screen its own dialogs. */
    @Test
    public void dialogsOpenOnTheScreenAskingAfterAnEarlierOneClosed() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        LiveViewData data = live.getLiveviewData();
        openHome();
        // A second, separate home activity, which setup runs up to resumed.
        ActivityController<HomeActivity> earlier = Robolectric.buildActivity(HomeActivity.class).setup();
        View earlierTile = LayoutInflater.from(earlier.get()).inflate(R.layout.item_grid_live_devices, null, false);
        LiveViewPopulateDevices tiles = new LiveViewPopulateDevices(earlier.get(), live, false);
        tiles.populateDeviceItemsView(earlierTile, new WrapperLivedata(data.getBoiler(), "boiler"));
        earlierTile.performClick();
        // One tile view is refilled and tapped for each of the three devices, so the earlier
        // activity asks for all three dialogs.
        tiles.populateDeviceItemsView(earlierTile, new WrapperLivedata(data.getWarmePump(), "warm_pump"));
        earlierTile.performClick();
        tiles.populateDeviceItemsView(earlierTile, new WrapperLivedata(data.getCarCharger(), "car_charger"));
        earlierTile.performClick();
        idle();
        // The earlier activity is torn down before the new host asks for its dialogs.
        earlier.pause().stop().destroy();

        HomeActivity host = openHome();
        // Each dialog is requested through getInstance with the new host and shown with a bundle
        // built from the same live data.
        BoilerDialog boiler = BoilerDialog.getInstance((FragmentActivity) host);
        boiler.showDialog(bundle(BoilerDialog.BUNDLE_EXTRA_BOILER_STRING, data.getBoiler(), live));
        WarmPumpDialog pump = WarmPumpDialog.getInstance((FragmentActivity) host);
        pump.showDialog(bundle(WarmPumpDialog.BUNDLE_EXTRA_WARM_PUMP_STRING, data.getWarmePump(), live));
        CarChargerDialog charger = CarChargerDialog.getInstance((FragmentActivity) host);
        charger.showDialog(bundle(CarChargerDialog.BUNDLE_EXTRA_CAR_CHARGER_STRING, data.getCarCharger(), live));
        // Idles so the three dialog transactions commit before isAdded is checked.
        idle();
        assertTrue(boiler.isAdded());
        assertTrue(pump.isAdded());
        assertTrue(charger.isAdded());
    }
}
