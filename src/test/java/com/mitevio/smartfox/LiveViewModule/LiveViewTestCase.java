package com.mitevio.smartfox.LiveViewModule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.mitevio.smartfox.AppTestCase;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.HomeModule.ApiKeyHolderSingleton;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewContract;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewPresenterImpl;
import com.mitevio.smartfox.WeatherModule.manager.WeatherManager;
import com.mitevio.smartfox.WeatherModule.networkLayer.RestClientWeatherAPI;
import com.mitevio.smartfox.stubserver.Store;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A user logged in against the stand-in server (which also serves the weather API), the live
 * answer as the live tab gets it; the dialogs show on the home screen, as the live tab shows them.
 */
public abstract class LiveViewTestCase extends AppTestCase {

    protected Context context;
    protected Store.User user;
    protected String token;

    @Before
    public void pointAtStandIn() {
        context = RuntimeEnvironment.getApplication();
        System.setProperty(RestClientWeatherAPI.WEATHER_URL_SETTING, server.url());
        ApiKeyHolderSingleton.getInstance().setGoogleKey(null);
        ApiKeyHolderSingleton.getInstance().setWeatherKey(null);
        WeatherManager.REQUESTED_LAT = 0;
        WeatherManager.REQUESTED_LON = 0;
    }

    /** Logs the user in as the login screen leaves it: token, user and the default device. */
    protected void login(String email) {
        user = server.store().findByEmail(email);
        token = server.store().issueToken(user);
        PreferenceHelper prefs = PreferenceHelper.with(context);
        prefs.set("auth_key", token);
        prefs.set("user", new Gson().toJson(user.toJson(token)));
        prefs.set("selected_device", user.defaultMac);
    }

    protected Store.Device device() {
        return user.defaultDevice();
    }

    /** The next live answer, through the live tab's presenter. */
    protected WrapperLivedataWithDeviceId live() throws Exception {
        final WrapperLivedataWithDeviceId[] got = new WrapperLivedataWithDeviceId[1];
        LiveviewPresenterImpl presenter = new LiveviewPresenterImpl(context);
        presenter.attachView(new LiveviewContract.LoadLiveView() {
            @Override
            public void showLoader(String message) {
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess(WrapperLivedataWithDeviceId data) {
                got[0] = data;
            }
        });
        presenter.onLiveLoad();
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** The live tab's bundle keys: the answer's part as JSON and the device. */
    protected static Bundle bundle(String key, Object json, WrapperLivedataWithDeviceId live) {
        Bundle b = new Bundle();
        b.putString(key, new Gson().toJson(json));
        b.putString("BUNDLE_EXTRA_DEVICE_MAC", live.getDeviceId());
        return b;
    }

    /** The relays as the live tab lists them: relay1 to relay4, an absent one as null. */
    protected static ArrayList<RelayItem> relays(LiveViewData data) {
        ArrayList<RelayItem> items = new ArrayList<>();
        items.add(data.getRelays().getRelay1());
        items.add(data.getRelays().getRelay2());
        items.add(data.getRelays().getRelay3());
        items.add(data.getRelays().getRelay4());
        return items;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
