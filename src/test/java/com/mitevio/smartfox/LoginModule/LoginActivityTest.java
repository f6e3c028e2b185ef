/*
 * Drives LoginActivity under Robolectric against the test server's store of seeded users. It
 * checks what a login leaves behind: the started home activity, the preferences and the toasts.
 * submit builds a fresh activity, fills it in and clicks, then homeStartedBy waits for the
 * activity start that the login records. Tests that expect a refusal check the toast instead, and
 * that nothing was started.
 */
package com.mitevio.smartfox.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.mitevio.smartfox.AppTestCase;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.CheckBox;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.LoginModule.views.LoginActivity;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * The application-wide preferences, the same ones the login writes to.
     */
    private final PreferenceHelper prefs = PreferenceHelper.with(RuntimeEnvironment.getApplication());

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static LoginActivity submit(String email, String password, boolean remember) {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxRemember)).setChecked(remember);
        // This click sends the form; since the answer comes asynchronously, callers wait for the
        // outcome.
        login.findViewById(R.id.buttonResetPass).performClick();
        return login;
    }

    private static Intent homeStartedBy(LoginActivity login) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity returns and consumes the next recorded start. The result is kept
        // in the one-element array, which the lambda can write to where it could not assign a
        // local.
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aSeededUserLogsInAndHomeOpens() throws Exception {
        Intent next = homeStartedBy(submit("ben@example.com", "ben12345", false));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The saved key must be a token the server issued to the user who logged in.
        assertEquals("ben", server.store().userForToken(prefs.getString("auth_key")).userName);
        assertEquals("00:1A:2B:3C:4D:60", prefs.getString("selected_device"));
        assertEquals("3456", prefs.getString("selected_device_reg_1"));
        // With remember unchecked, the credentials entry is the empty string.
        assertEquals("", prefs.getString("save_credentials"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        LoginActivity login = submit("ben@example.com", "falsch", false);
        String error = login.getString(R.string.alert_server_response_null);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Read with an empty default, so this holds whether the key is missing or empty.
        assertEquals("", prefs.getString("auth_key", ""));
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutAsking() {
        // A password of a single space counts as empty and is refused before any request, so no
        // loader is shown.
        LoginActivity login = submit("ben@example.com", " ", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.error_field_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isLoaderShowing());
    }

    @Test
    public void rememberedCredentialsFillTheFormNextTimeButNotThePassword() throws Exception {
        homeStartedBy(submit("anna@example.com", "anna1234", true));
        // The remembered data must not contain the password text, and the next form opens with the
        // password field empty.
        assertFalse(prefs.getString("save_credentials").contains("anna1234"));
        LoginActivity again = open();
        assertEquals("anna@example.com", ((EditText) again.findViewById(R.id.editEmail)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.editPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRemember)).isChecked());
    }

    @Test
    public void demoLoginOpensHomeAsTheDemoUser() throws Exception {
        // The demo button needs no typed credentials. The saved user is flagged as a demo login,
        // and its token belongs to the demo user of the store.
        LoginActivity login = open();
        login.findViewById(R.id.buttonDemoLogin).performClick();
        assertEquals(HomeActivity.class.getName(), homeStartedBy(login).getComponent().getClassName());
        assertTrue(new Gson().fromJson(prefs.getString("user"), User.class).isDemoLogin());
        assertEquals("demo", server.store().userForToken(prefs.getString("auth_key")).userName);
    }
}
