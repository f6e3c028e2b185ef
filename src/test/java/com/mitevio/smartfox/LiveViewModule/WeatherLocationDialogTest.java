/*
 * Drives the weather-location edit dialog on the home screen. The dialog is opened with the
 * current location and the live data, and a place is picked through the Places autocomplete
 * screen. Submit then sends the place to the server, whose stored device record is checked. pick
 * must follow open, because it clicks inside the dialog's view and hands the search result back
 * through the host activity.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.mitevio.smartfox.BaseModule.customViews.AutocompleteTextView;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.views.WeatherLocationEditDialog;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class WeatherLocationDialogTest extends LiveViewTestCase {

    /**
     * Shows the dialog with the location under the weather-string key. The idle call runs the
     * pending fragment work, so getView is non-null when this returns.
     */
    private static WeatherLocationEditDialog open(HomeActivity host, Object location, WrapperLivedataWithDeviceId live) {
        WeatherLocationEditDialog dialog = WeatherLocationEditDialog.getInstance((FragmentActivity) host, null);
        dialog.showDialog(bundle(WeatherLocationEditDialog.BUNDLE_EXTRA_WEATHER_STRING, location, live));
        idle();
        return dialog;
    }

    /** The place search: type, pick the first match; its answer goes back to the dialog. */
    private static void pick(HomeActivity host, WeatherLocationEditDialog dialog, String typed) {
        dialog.getView().findViewById(R.id.onTap).performClick();
        idle();
        // Robolectric only records the started search and does not launch it, so the test builds
        // the autocomplete activity itself from the recorded intent.
        ShadowActivity.IntentForResult search = shadowOf(host).getNextStartedActivityForResult();
        Activity searchActivity = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ((EditText) searchActivity.findViewById(android.R.id.edit)).setText(typed);
        ListView matches = searchActivity.findViewById(android.R.id.list);
        // The typed text must give exactly one match; otherwise item 0 could be a different place
        // from the one the assertions expect.
        assertEquals(1, matches.getAdapter().getCount());
        shadowOf(matches).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
        // The search's result intent goes back to the host with the original request intent, so
        // the host can deliver it to the dialog as an activity result.
        shadowOf(host).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        idle();
    }

    @Test
    public void pickedPlaceBecomesTheDevicesLocation() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        HomeActivity host = openHome();
        WeatherLocationEditDialog dialog = open(host, live.getLiveviewData().getLocation(), live);
        AutocompleteTextView place = dialog.getView().findViewById(R.id.autocompleteText);
        assertEquals("Berlin, Deutschland", place.getText().toString());

        pick(host, dialog, "zür");
        assertEquals("Zürich, Schweiz", place.getText().toString());

        dialog.getView().findViewById(R.id.buttonBoilerSubmit).performClick();
        // Saving is asynchronous, so the test waits until the stored device has the new name
        // before it checks the latitude to within 1e-6 degrees.
        waitFor(() -> "Zürich, Schweiz".equals(device().location.name));
        assertEquals(47.3769, device().location.lat, 1e-6);
        // After a successful save the dialog removes itself, and a fresh read of the live data
        // returns the new name.
        waitFor(() -> !dialog.isAdded());
        assertEquals("Zürich, Schweiz", live().getLiveviewData().getLocation().getName());
    }

    /** With no stored location yet, a picked place can be saved as the first one. */
    @Test
    public void firstPickedPlaceCanBeSaved() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        HomeActivity host = openHome();
        // The bundle gets null for the location, as for a device that has no stored place yet.
        WeatherLocationEditDialog dialog = open(host, null, live);
        View submit = dialog.getView().findViewById(R.id.buttonBoilerSubmit);
        pick(host, dialog, "zür");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> "Zürich, Schweiz".equals(device().location.name));
    }

    /** A reply without a status is a failure: the loader goes and the dialog stays. */
    @Test
    public void replyWithoutStatusIsAFailure() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        HomeActivity host = openHome();
        WeatherLocationEditDialog dialog = open(host, live.getLiveviewData().getLocation(), live);
        // The save path is given a handler that answers with an empty JSON object, which has no
        // status field.
        server.post("/api/device/setlocation", req -> new HashMap<String, Object>());
        pick(host, dialog, "zür");
        dialog.getView().findViewById(R.id.buttonBoilerSubmit).performClick();
        waitFor(() -> context.getString(R.string.alert_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed alert toast, the dialog must still be added and its loader hidden
        // again.
        assertTrue(dialog.isAdded());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.loaderLayout).getVisibility());
    }
}
