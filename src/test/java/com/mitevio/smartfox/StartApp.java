package com.mitevio.smartfox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mitevio.smartfox.AppLaunchModule.SmartFoxAppSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not part of the test suite (its name matches no test pattern): the README's start command,
 * `mvn test -Dtest=StartApp`. Starts the app from its launcher under Robolectric against the
 * stand-in server, follows the screens it opens and prints where it lands.
 */
public class StartApp extends AppTestCase {

    @Test
    public void startFromTheLauncher() throws Exception {
        Activity screen = Robolectric.buildActivity(SmartFoxAppSplashActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the launcher opened no screen", next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> landing = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        screen = Robolectric.buildActivity(landing, next).setup().get();
        waitFor(() -> true);
        System.out.println("Started " + SmartFoxAppSplashActivity.class.getSimpleName() + " against the stand-in server at "
                + server.url() + "; landed on " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finishing)" : "") + ".");
    }
}
