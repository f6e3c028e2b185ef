package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

public class WeatherLocationDialogTest extends LiveViewTestCase {

    @Test
    public void pickedPlaceBecomesTheDevicesLocation() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        HomeActivity host = openHome();
        WeatherLocationEditDialog dialog = WeatherLocationEditDialog.getInstance((FragmentActivity) host, null);
        dialog.showDialog(bundle(WeatherLocationEditDialog.BUNDLE_EXTRA_WEATHER_STRING, live.getLiveviewData().getLocation(), live));
        idle();
        AutocompleteTextView place = dialog.getView().findViewById(R.id.autocompleteText);
        assertEquals("Berlin, Deutschland", place.getText().toString());

        // the place search: type, pick the first match; its answer goes back to the dialog
        dialog.getView().findViewById(R.id.onTap).performClick();
        idle();
        ShadowActivity.IntentForResult search = shadowOf(host).getNextStartedActivityForResult();
        Activity searchActivity = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ((EditText) searchActivity.findViewById(android.R.id.edit)).setText("zür");
        ListView matches = searchActivity.findViewById(android.R.id.list);
        assertEquals(1, matches.getAdapter().getCount());
        shadowOf(matches).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
        shadowOf(host).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        idle();
        assertEquals("Zürich, Schweiz", place.getText().toString());

        dialog.getView().findViewById(R.id.buttonBoilerSubmit).performClick();
        waitFor(() -> "Zürich, Schweiz".equals(device().location.name));
        assertEquals(47.3769, device().location.lat, 1e-6);
        waitFor(() -> !dialog.isAdded());
        assertEquals("Zürich, Schweiz", live().getLiveviewData().getLocation().getName());
    }
}
