package com.mitevio.smartfox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.stubserver.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs a test against the stand-in server on a free port of 127.0.0.1, with the app's static
 * state (preferences singleton, sticky events) fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(RestClient.BASE_URL_SETTING, server.url());
        System.setProperty("weather_url", server.url());
        Field singleton = PreferenceHelper.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the home screen, as the launcher and the login do once a key is stored. */
    protected static HomeActivity openHome() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Opens the drawer from its icon and taps the row at this list position (0: the header with
     * the profile), as a user reaches a screen; answers the screen then shown.
     */
    protected static <F extends Fragment> F openFromDrawer(HomeActivity home, int position, Class<F> screen) {
        toggleDrawer(home);
        ListView list = home.findViewById(R.id.optionsList);
        if (position == 0) {
            list.getAdapter().getView(0, null, list).performClick();
        } else {
            View row = list.getAdapter().getView(position, null, list);
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        settleDrawer(home);
        return screen.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_main));
    }

    /** Taps the drawer icon and lets the drawer slide (Robolectric draws no frames, so the test does). */
    protected static void toggleDrawer(HomeActivity home) {
        home.getImageDrawer().performClick();
        settleDrawer(home);
    }

    private static void settleDrawer(HomeActivity home) {
        View drawer = home.findViewById(R.id.drawerLayout);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("condition not met within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
