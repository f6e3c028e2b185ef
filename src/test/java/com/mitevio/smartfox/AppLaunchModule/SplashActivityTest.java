/*
 * Checks where the launch screen sends the user. With no stored "auth_key", the next activity is
 * the login, and the "languages" preference gets a list holding a "de" entry. A stored key leads
 * straight to the home screen.
 */
package com.mitevio.smartfox.AppLaunchModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitevio.smartfox.AppTestCase;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoginModule.views.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {

    /**
     * Runs the launch activity through its whole setup and returns the intent it started next, so
     * each test only compares the target class.
     */
    private static Intent launch() {
        return shadowOf(Robolectric.buildActivity(SmartFoxAppSplashActivity.class).setup().get()).getNextStartedActivity();
    }

    @Test
    public void withoutAKeyTheLauncherStoresTheLanguagesAndOpensLogin() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        PreferenceHelper prefs = PreferenceHelper.with(RuntimeEnvironment.getApplication());
        // The languages are stored only after the server's answer reaches the main looper, so the
        // test polls instead of reading once.
        waitFor(() -> prefs.getString("languages", "").contains("\"code\":\"de\""));
    }

    @Test
    public void withAStoredKeyTheLauncherOpensHome() {
        PreferenceHelper.with(RuntimeEnvironment.getApplication()).set("auth_key", "any stored key");
        Intent next = launch();
        assertTrue(next.getComponent().getClassName().equals(HomeActivity.class.getName()));
    }
}
