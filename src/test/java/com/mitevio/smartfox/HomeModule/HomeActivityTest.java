/*
 * Drives HomeActivity through the helpers of LoggedInTestCase: log in as a stored user, open home,
 * then act through the side drawer. The checks cover the start screen and the header, every drawer
 * entry, a demo user's profile entry, a header update from a sticky User event on EventBus, and
 * both answers of the logout dialog.
 */
package com.mitevio.smartfox.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DashboardModule.views.DashboardMainFragment;
import com.mitevio.smartfox.DevicesModule.views.SettingsFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.HomeModule.fragments.SupportFragment;
import com.mitevio.smartfox.LiveViewModule.views.LiveviewMainFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.LoginModule.views.LoginActivity;
import com.mitevio.smartfox.PowerModule.views.PowerFragment;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.views.MyProfileFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends LoggedInTestCase {

    private static String text(HomeActivity home, int id) {
        // Header rows share a layout, so the value is read from the textValue view inside the row
        // with the given id.
        return ((TextView) home.findViewById(id).findViewById(R.id.textValue)).getText().toString();
    }

    private static Fragment screen(HomeActivity home) {
        // The screen shown is whatever fragment sits in the content_main container.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void homeOpensOnTheLiveViewWithTheKeysAndTheDrawerOpensFromItsIcon() throws Exception {
        loginAs("anna");
        HomeActivity home = openHome();
        assertTrue(screen(home) instanceof LiveviewMainFragment);
        // The key arrives asynchronously, so the test waits until ApiKeyHolderSingleton holds the
        // expected Google key before opening the drawer.
        waitFor(() -> "stub-google-key-0000000000".equals(ApiKeyHolderSingleton.getInstance().getGoogleKey()));
        toggleDrawer(home);
        // The drawer slides in from the end edge.
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.END));
        // The header shows the stored user's full name and the app version.
        assertEquals("Anna Müller", text(home, R.id.textProfile));
        assertEquals("Version 1.0.15", text(home, R.id.appVersion));
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndClosesTheDrawer() throws Exception {
        loginAs("anna");
        HomeActivity home = openHome();
        // Reaches the OkHttp dispatcher behind the REST client, so the loop can wait until no call
        // is running or queued.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RestClient.getInstance(home).getAdapter().callFactory()).dispatcher();
        // The screens are listed in drawer order, positions 0 to 6, and the loop walks them from
        // the last entry back.
        Class<?>[] screens = {MyProfileFragment.class, LiveviewMainFragment.class, DashboardMainFragment.class,
                EnergyFragment.class, PowerFragment.class, SettingsFragment.class, SupportFragment.class};
        for (int position = screens.length - 1; position >= 0; position--) {
            assertEquals(screens[position], openFromDrawer(home, position, Fragment.class).getClass());
            assertFalse(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.END));
            // a screen's presenter drops its view when the screen goes, so each screen gets its answers first
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
    }

    @Test
    public void aDemoUsersProfileEntryDoesNothing() {
        loginAs("demo");
        PreferenceHelper prefs = PreferenceHelper.with(RuntimeEnvironment.getApplication());
        // Rewrites the stored user JSON so that demoLogin is true before home is opened.
        prefs.set("user", prefs.getString("user").replace("\"demoLogin\":false", "\"demoLogin\":true"));
        HomeActivity home = openHome();
        // Position 0 is the profile entry, and for a demo user the live view stays in place.
        assertTrue(openFromDrawer(home, 0, Fragment.class) instanceof LiveviewMainFragment);
    }

    @Test
    public void theHeaderFollowsAProfileChange() throws Exception {
        loginAs("anna");
        HomeActivity home = openHome();
        MyProfileFragment profile = openFromDrawer(home, 0, MyProfileFragment.class);
        // the profile's own answer (the user as the server holds it) has come and gone
        waitFor(() -> EventBus.getDefault().getStickyEvent(com.mitevio.smartfox.LoginModule.model.User.class) != null);
        // Copies the stored user with only the first name changed, so the header has exactly one
        // thing to update.
        com.mitevio.smartfox.LoginModule.model.User changed = new com.google.gson.Gson().fromJson(
                PreferenceHelper.with(home).getString("user").replace("\"Anna\"", "\"Annette\""),
                com.mitevio.smartfox.LoginModule.model.User.class);
        EventBus.getDefault().postSticky(changed);
        // Runs the main looper so the sticky event reaches its subscriber before the header is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Annette Müller", text(home, R.id.textProfile));
        // The header updates while the profile screen stays attached.
        assertTrue(profile.isAdded());
    }

    /**
     * Opens the drawer, taps logout and idles the main looper so the confirmation dialog exists to
     * be returned.
     */
    private static AlertDialog logout(HomeActivity home) {
        toggleDrawer(home);
        home.findViewById(R.id.layoutLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoutYesClearsTheKeyAndOpensLogin() {
        loginAs("anna");
        HomeActivity home = openHome();
        // Seeds stored live view data, so the test can see logout clear it along with the auth
        // key.
        PreferenceHelper.with(home).set("liveViewData", "{\"deviceId\":\"00:1A:2B:3C:4D:5E\"}");
        logout(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PreferenceHelper.with(home).getString("auth_key"));
        assertEquals("", PreferenceHelper.with(home).getString("liveViewData"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Yes starts LoginActivity and finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutNoKeepsHome() {
        loginAs("anna");
        HomeActivity home = openHome();
        logout(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No keeps the key, starts nothing and leaves home running.
        assertFalse(PreferenceHelper.with(home).getString("auth_key").isEmpty());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
