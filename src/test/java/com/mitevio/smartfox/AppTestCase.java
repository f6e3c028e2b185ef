package com.mitevio.smartfox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.stubserver.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
        Field singleton = PreferenceHelper.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        server.stop();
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
