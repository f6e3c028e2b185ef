/*
 * Robolectric tests of the device settings screen, which is opened from the home drawer. Each test
 * first edits the stub server's store (users, devices, default MAC) or makes an endpoint fail. It
 * then logs in, loads the list through open() and checks rows, ticks, toasts and the stored
 * preferences. open() sets the shared activity field, so it must run before errorShown() or any
 * lookup through activity.
 */
package com.mitevio.smartfox.DevicesModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.presenter.DevicesManager;
import com.mitevio.smartfox.DevicesModule.presenter.OnCallbackDeviceListResult;
import com.mitevio.smartfox.DevicesModule.views.MyDeviceDialog;
import com.mitevio.smartfox.DevicesModule.views.SettingsFragment;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsFragmentTest extends LoggedInTestCase {

    /**
     * MACs of anna's two stored devices: KELLER is row 0 and her default unless a test changes it,
     * GARAGE is row 1.
     */
    private static final String KELLER = "00:1A:2B:3C:4D:5E", GARAGE = "00:1A:2B:3C:4D:5F";

    /**
     * Set by open(); errorShown() and the tests read it, so it is only valid after open() has run.
     */
    private HomeActivity activity;

    /** The device list of the logged-in user, opened from the drawer, once it has arrived. */
    private ListView open() throws Exception {
        activity = openHome();
        // Drawer item 5 is expected to show SettingsFragment.
        openFromDrawer(activity, 5, SettingsFragment.class);
        ListView list = activity.findViewById(R.id.listMyDevices);
        // The device list arrives asynchronously. The wait ends either when the adapter is set
        // (devices came back) or when the empty text shows (no devices or an error). Without it,
        // the assertions would run before the response.
        waitFor(() -> list.getAdapter() != null || activity.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The stand-in server answers this path with an HTTP error (500). */
    private void failing(String path) {
        server.post(path, req -> { throw new IllegalStateException("down"); });
    }

    /** The error of a failed answer reaches the screen and the loader is gone. */
    private void errorShown() throws Exception {
        String error = activity.getString(R.string.alert_server_response_null);
        // Waits until the newest toast carries the server-response error; only then is the loader
        // checked as hidden.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isLoaderShowing());
    }

    /**
     * Builds the row from the adapter with no recycled view, so each call reflects the adapter's
     * data at that moment, e.g. the ticks after a default change.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean ticked(ListView list, int position) {
        return ((CheckBox) row(list, position).findViewById(R.id.checkBoxDevice)).isChecked();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the result
        // compares directly with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imageStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheDevicesWithStatusAndTheDefaultTicked() throws Exception {
        Store.User anna = server.store().findByUserName("anna");
        // Making Garage the default before login must move the tick to row 1.
        anna.defaultMac = GARAGE;
        loginAs("anna");
        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Keller", ((TextViewPlus) row(list, 0).findViewById(R.id.textDevice)).getText().toString());
        // Keller is expected as connected and Garage as disconnected, as held in the store for
        // anna.
        assertEquals(R.drawable.ic_device_connected, icon(row(list, 0)));
        assertEquals(R.drawable.ic_device_disconnected, icon(row(list, 1)));
        assertFalse(ticked(list, 0));
        assertTrue(ticked(list, 1));
        assertFalse(activity.isLoaderShowing());
    }

    @Test
    public void aUserWithoutDevicesSeesTheEmptyText() throws Exception {
        // A user with no devices at all; the screen leaves the adapter null and shows the empty
        // text instead.
        Store.User nobody = new Store.User();
        nobody.userName = "clara";
        server.store().addUser(nobody);
        loginAs("clara");
        ListView list = open();
        TextViewPlus empty = activity.findViewById(R.id.textEmpty);
        assertEquals(activity.getString(R.string.error_no_devices), empty.getText().toString());
        assertNull(list.getAdapter());
    }

    @Test
    public void anHttpErrorForTheListShowsTheError() throws Exception {
        failing("/api/deviceList");
        loginAs("anna");
        open();
        errorShown();
        // On a failed list the same error text also replaces the empty-list text.
        assertEquals(activity.getString(R.string.alert_server_response_null),
                ((TextViewPlus) activity.findViewById(R.id.textEmpty)).getText().toString());
    }

    @Test
    public void anHttpErrorForTheListReachesTheDevicesManagersListener() throws Exception {
        failing("/api/deviceList");
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; it writes the message into slot 0.
        String[] failure = new String[1];
        // Drives DevicesManager directly, with no screen. fetchMyDevices answers asynchronously,
        // hence the wait below for the failure callback.
        new DevicesManager(RuntimeEnvironment.getApplication(), new OnCallbackDeviceListResult() {
            @Override
            public void onDeviceResultSuccess(List<Device> devices) {
            }

            @Override
            public void onDeviceResultFailure(String message) {
                failure[0] = message;
            }
        }).fetchMyDevices();
        waitFor(() -> failure[0] != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_server_response_null), failure[0]);
    }

    @Test
    public void aDeviceWithoutMacIsListedUnticked() throws Exception {
        // A Store.Device with no fields set becomes a third row. Its missing MAC matches no
        // default, so it stays unticked, while Keller in row 0 stays ticked.
        server.store().findByUserName("anna").devices.add(new Store.Device());
        loginAs("anna");
        ListView list = open();
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 2));
    }

    /** Ticks the Garage row of Anna's list (Keller is her default). */
    private ListView tickGarage() throws Exception {
        loginAs("anna");
        ListView list = open();
        // Clicking row 1's checkbox asks the server, via /api/setdefaultmac, to make Garage the
        // default.
        row(list, 1).findViewById(R.id.checkBoxDevice).performClick();
        return list;
    }

    @Test
    public void tickingAnotherDeviceMakesItTheDefault() throws Exception {
        ListView list = tickGarage();
        String success = activity.getString(R.string.alert_success);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GARAGE, server.store().findByUserName("anna").defaultMac);
        PreferenceHelper prefs = PreferenceHelper.with(activity);
        // On success the app stores the new device's MAC, both register values and its version,
        // all taken from Garage's store entry.
        assertEquals(GARAGE, prefs.getString("selected_device"));
        assertEquals("2345", prefs.getString("selected_device_reg_1"));
        assertEquals("6789", prefs.getString("selected_device_reg_2"));
        assertEquals("2.0", prefs.getString("selected_device_version"));
        // Only the new default stays ticked after the list refreshes.
        assertFalse(ticked(list, 0));
        assertTrue(ticked(list, 1));
    }

    @Test
    public void aRefusedDefaultLeavesTheSelectionAlone() throws Exception {
        Store.User anna = server.store().findByUserName("anna");
        loginAs("anna");
        ListView list = open();
        anna.devices.remove(1); // gone from the account since the list was loaded
        row(list, 1).findViewById(R.id.checkBoxDevice).performClick();
        // The server refuses the change with the no-devices text; the store default and the saved
        // selection both stay Keller.
        String error = activity.getString(R.string.error_no_devices);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(KELLER, anna.defaultMac);
        assertEquals(KELLER, PreferenceHelper.with(activity).getString("selected_device"));
        assertFalse(activity.isLoaderShowing());
    }

    @Test
    public void anHttpErrorForTheDefaultShowsTheErrorAndKeepsTheSelection() throws Exception {
        failing("/api/setdefaultmac");
        tickGarage();
        errorShown();
        assertEquals(KELLER, PreferenceHelper.with(activity).getString("selected_device"));
    }

    @Test
    public void detailsShowAfterAnEarlierScreenThatAskedForThemIsGone() throws Exception {
        // getInstance is first called with an activity that is built and then destroyed. The later
        // tap passes only if the dialog under "txn_tag" is still shown in the live activity.
        MyDeviceDialog.getInstance(Robolectric.buildActivity(HomeActivity.class).setup().destroy().get());
        loginAs("anna");
        row(open(), 1).performClick();
        // Runs the pending fragment transaction so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MyDeviceDialog dialog = (MyDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("txn_tag");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.imageClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingADeviceShowsItsDetailsUntilClosed() throws Exception {
        // Clearing Garage's external IP makes the last detail row show "---".
        server.store().findByUserName("anna").devices.get(1).externalIp = null;
        loginAs("anna");
        ListView list = open();
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyDeviceDialog dialog = (MyDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("txn_tag");
        View view = dialog.getView();
        assertEquals("Garage", ((TextViewPlus) view.findViewById(R.id.textDialogTitle)).getText().toString());
        ListView details = view.findViewById(R.id.listDeviceInfo);
        // Expected detail values in row order; the last one is the placeholder shown for the
        // cleared external IP.
        String[] expected = {"smartfox", GARAGE, "2.0", "192.0.2.12", "---"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ((TextViewPlus) row(details, i).findViewById(R.id.itemValue)).getText().toString());
        assertEquals(activity.getString(R.string.label_device_external_ip),
                ((TextViewPlus) row(details, 4).findViewById(R.id.itemKey)).getText().toString());
        view.findViewById(R.id.imageClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the dialog fragment from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("txn_tag"));
    }
}
