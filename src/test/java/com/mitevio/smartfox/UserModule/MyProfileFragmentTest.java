package com.mitevio.smartfox.UserModule;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.presenter.UserProfileContract;
import com.mitevio.smartfox.UserModule.presenter.UserProfilePresenterImpl;
import com.mitevio.smartfox.UserModule.views.MyProfileFragment;
import com.mitevio.smartfox.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyProfileFragmentTest extends LoggedInTestCase {

    /**
     * Casts to TextViewPlus, so any id used here must name one of those labels.
     */
    private static String text(HomeActivity activity, int id) {
        return ((TextViewPlus) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserTheServerHolds() throws Exception {
        Store.User anna = loginAs("anna");
        // changed since the login
        anna.firstName = "Annette";
        // Because these edits come after loginAs, the profile can only show them if it asks the
        // server again when it opens.
        anna.language = "fr";
        anna.swiss = true;
        PreferenceHelper.with(RuntimeEnvironment.getApplication())
                .set("languages", new Gson().toJson(server.store().languages()));
        HomeActivity activity = openHome();
        openFromDrawer(activity, 0, MyProfileFragment.class);
        // The profile loads asynchronously, so this polls until the full name appears; it is first
        // and last name joined by a space.
        waitFor(() -> text(activity, R.id.textProfileName).equals("Annette Müller"));
        assertEquals("anna", text(activity, R.id.textUserName));
        assertEquals("anna@example.com", text(activity, R.id.textEmail));
        assertEquals("+49 30 1234567", text(activity, R.id.textPhone));
        // The expected address has four parts in order: the extra address line, the street, postal
        // code plus place, and the country.
        assertEquals("Hinterhaus, 2. OG\nHauptstraße 12\n10115 Berlin Deutschland", text(activity, R.id.textAddress));
        assertEquals("Sprache: Français", text(activity, R.id.textLanguage));
        assertEquals(activity.getString(R.string.currency_swiss), text(activity, R.id.textCurrency));
    }

    @Test
    public void anHttpErrorForTheProfileReachesTheViewAsAnError() throws Exception {
        server.post("/api/userdisplay", req -> { throw new IllegalStateException("down"); });
        // A one-element array, so the anonymous view can hand the message back to the test.
        String[] error = new String[1];
        UserProfilePresenterImpl presenter = new UserProfilePresenterImpl(RuntimeEnvironment.getApplication());
        presenter.attachView(new UserProfileContract.UserProfileView() {
            @Override
            public void showLoader(String message) {
            }

            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        presenter.getUserProfile("");
        waitFor(() -> error[0] != null);
        // An HTTP error is shown with the same alert_server_response_null text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_server_response_null), error[0]);
    }
}
