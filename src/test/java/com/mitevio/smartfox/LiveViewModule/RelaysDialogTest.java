/*
 * Opens the relays dialog from a live answer's relay list, where absent relays are null slots, and
 * switches relays and edits their labels against the test server. After each action the tests
 * check the store, the row states, the toast, and whether the dialog and its loader are shown.
 * Failures are forced in two ways: an expired auth key in preferences, or endpoint handlers
 * replaced with an empty reply. The last test shows the dialog from a second activity that is then
 * destroyed and checks it can be shown again.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.TriStateEdittext;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.views.RelaysDialog;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class RelaysDialogTest extends LiveViewTestCase {

    private RelaysDialog open(WrapperLivedataWithDeviceId live) {
        RelaysDialog dialog = RelaysDialog.getInstance((FragmentActivity) openHome());
        // The relay list is passed as JSON under the dialog's key, with the device MAC alongside
        // it.
        dialog.showDialog(bundle(RelaysDialog.BUNDLE_EXTRA_RELAY_LIST_STRING, relays(live.getLiveviewData()), live));
        idle();
        return dialog;
    }

    private static TriStateEdittext row(RelaysDialog d, int id) {
        return d.getView().findViewById(id);
    }

    private static void toggle(TriStateEdittext row) {
        // Clicking the tristate image moves the row to its next state and sends the switch at
        // once.
        row.findViewById(R.id.imageTristate).performClick();
    }

    private Store.Relay relay(int n) {
        // Store relays are keyed "relay1" to "relay4"; device() needs login to have run first.
        return device().relays.get("relay" + n);
    }

    /** ben's device has relay 2 and relay 4 only. */
    @Test
    public void relayTwoSwitchesRelayTwoAndNamesAreStored() throws Exception {
        login("ben@example.com");
        RelaysDialog dialog = open(live());
        // A relay missing from the answer has its row hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.layoutRelayEdit1).getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.layoutRelayEdit2).getVisibility());
        assertEquals("Pumpe", row(dialog, R.id.relayEdit2).getRelayText());

        toggle(row(dialog, R.id.relayEdit2));
        waitFor(() -> "M".equals(relay(2).status));
        // Only the switched relay changes on the server.
        assertEquals("A", relay(4).status);
        waitFor(() -> "Erfolg".equals(ShadowToast.getTextOfLatestToast()));
        // A switch leaves the dialog open.
        assertTrue(dialog.isAdded());

        // Edit mode makes the labels writable; submit sends them all, and the untouched label must
        // stay as it was.
        dialog.getView().findViewById(R.id.imageEdit).performClick();
        row(dialog, R.id.relayEdit2).setText("Brunnen");
        dialog.getView().findViewById(R.id.buttonRelaySubmit).performClick();
        waitFor(() -> "Brunnen".equals(relay(2).label));
        assertEquals("Lüftung", relay(4).label);
        // The dialog closes only after the names are saved.
        waitFor(() -> !dialog.isAdded());
        assertEquals("M", live().getLiveviewData().getRelays().getRelay2().getStatus());
    }

    @Test
    public void refusedSwitchPutsTheRowBack() throws Exception {
        login("anna@example.com");
        RelaysDialog dialog = open(live());
        // Every request made after this point fails.
        PreferenceHelper.with(context).set("auth_key", "expired");
        TriStateEdittext licht = row(dialog, R.id.relayEdit2);
        toggle(licht);
        // The row changes before the reply arrives, then returns to "0" when the request is
        // refused.
        assertEquals("M", licht.getState());
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", licht.getState());
        assertEquals("0", relay(2).status);
        // The loader is hidden again after the failure, so the dialog stays usable.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.loaderLayout).getVisibility());
    }

    /** A failed switch puts the rows back to their last switched states, not to those first loaded. */
    @Test
    public void refusedSwitchKeepsAnEarlierSwitch() throws Exception {
        login("anna@example.com");
        RelaysDialog dialog = open(live());
        TriStateEdittext licht = row(dialog, R.id.relayEdit2);
        toggle(licht);
        waitFor(() -> "M".equals(relay(2).status) && "Erfolg".equals(ShadowToast.getTextOfLatestToast()));
        // The first switch has already succeeded before the key expires, so that state is the one
        // a failure must keep.
        PreferenceHelper.with(context).set("auth_key", "expired");
        toggle(row(dialog, R.id.relayEdit3));
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("M", licht.getState());
        // After the refused switch both rows read "M": the first keeps its successful switch.
        assertEquals("M", row(dialog, R.id.relayEdit3).getState());
    }

    /** A reply without a status is a failure for a switch and for the names alike. */
    @Test
    public void replyWithoutStatusIsAFailure() throws Exception {
        login("anna@example.com");
        RelaysDialog dialog = open(live());
        // Both endpoints now answer an empty map, so neither reply carries a status.
        server.post("/api/device/relay", req -> new HashMap<String, Object>());
        server.post("/api/device/labelsedit", req -> new HashMap<String, Object>());
        toggle(row(dialog, R.id.relayEdit2));
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", row(dialog, R.id.relayEdit2).getState());
        // Cleared so the next wait matches only a toast caused by the submit.
        ShadowToast.reset();
        dialog.getView().findViewById(R.id.buttonRelaySubmit).performClick();
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays open when saving the names fails.
        assertTrue(dialog.isAdded());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.loaderLayout).getVisibility());
    }

    /** Shown once from a screen that is closed since, the dialog opens on the screen asking next. */
    @Test
    public void opensOnTheScreenAskingAfterAnEarlierOneClosed() throws Exception {
        // This user's device has only relay 2 and relay 4, so the list has null slots.
        login("ben@example.com");
        WrapperLivedataWithDeviceId live = live();
        openHome();
        ActivityController<HomeActivity> earlier = Robolectric.buildActivity(HomeActivity.class).setup();
        RelaysDialog.getInstance((AppCompatActivity) earlier.get())
                .showDialog(bundle(RelaysDialog.BUNDLE_EXTRA_RELAY_LIST_STRING, relays(live.getLiveviewData()), live));
        idle();
        // After this activity is destroyed, open() must be able to show the dialog on the new home
        // screen.
        earlier.pause().stop().destroy();
        assertTrue(open(live).isAdded());
    }
}
