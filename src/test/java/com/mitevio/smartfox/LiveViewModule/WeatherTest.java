/*
 * Checks the weather path from WeatherManager to EventBus subscribers, and the icon lookup of
 * WeatherIconsManager. A Subscriber is registered before each test and unregistered after it, and
 * it collects every ResponseWeather posted on the default bus. The first test counts requests by
 * the events delivered, and uses settle to give an unexpected request time to show up. The other
 * two tests read the bundled icon assets and draw one icon into a real bitmap.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mitevio.smartfox.WeatherModule.manager.WeatherIconsManager;
import com.mitevio.smartfox.WeatherModule.manager.WeatherManager;
import com.mitevio.smartfox.WeatherModule.model.ResponseWeather;
import com.mitevio.smartfox.WeatherModule.weatherUtils.WeatherUtils;
import com.pixplicity.sharp.SharpDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeatherTest extends LiveViewTestCase {

    /** Subscribes as the live tabs do. */
    public static class Subscriber {
        /**
         * Filled on the main thread; the tests count weather answers by its size.
         */
        final List<ResponseWeather> received = new ArrayList<>();

        /**
         * With sticky = true, registering also delivers the latest sticky ResponseWeather already
         * on the bus, so the counts below assume none is pending when a test starts.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEvent(ResponseWeather weather) {
            received.add(weather);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void subscribe() {
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void unsubscribe() {
        // The default bus is shared by the whole process, so a subscriber left registered would go
        // on collecting events in later tests.
        EventBus.getDefault().unregister(subscriber);
    }

    private void settle() throws Exception {
        // The pause gives background work time to post anything still running, and the idle then
        // runs it on the main looper. A count checked afterwards therefore also covers late
        // events.
        Thread.sleep(300);
        idle();
    }

    @Test
    public void temperatureAndIconOfAPlaceReachTheSubscribers() throws Exception {
        login("anna@example.com");
        new WeatherManager(context).getWeather(47.3769, 8.5417); // no weather key yet: fetched first
        waitFor(() -> !subscriber.received.isEmpty());
        settle();
        // Exactly one answer must have arrived, even after settling.
        assertEquals(1, subscriber.received.size());
        ResponseWeather weather = subscriber.received.get(0);
        assertEquals("17", WeatherUtils.kelvinToCelciusRounded(weather.getMain().getTemp()));
        ImageView icon = new ImageView(context);
        // The icon is looked up by the condition id of the first weather entry of the answer.
        new WeatherIconsManager(context, icon).setWeatherIcon(String.valueOf(weather.getWeather().get(0).getId()));
        assertTrue(icon.getDrawable() instanceof SharpDrawable);

        // with the key at hand: one request for a place farther than 500 m, none for a nearer one
        new WeatherManager(context).getWeather(46.948, 7.4474);
        waitFor(() -> subscriber.received.size() == 2);
        // 46.950 lies 0.002 degrees of latitude from 46.948, about 0.002 × 111 km ≈ 222 m at the
        // same longitude, so no third event may arrive.
        new WeatherManager(context).getWeather(46.950, 7.4474);
        settle();
        assertEquals(2, subscriber.received.size());
        assertEquals("18", WeatherUtils.kelvinToCelciusRounded(subscriber.received.get(1).getMain().getTemp()));
    }

    /**
     * Reads a whole asset in 4 KB chunks and decodes it as UTF-8. read returns -1 at the end of
     * the stream, and try-with-resources closes the stream on every path.
     */
    private String asset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Every condition id of the weather API has an icon that draws; an unknown id changes nothing. */
    @Test
    public void everyConditionHasADrawableIcon() throws Exception {
        // The map is an array of groups, each an object from condition id to icon file name. Every
        // named file must contain an svg element.
        JSONArray map = new JSONArray(asset("weather-icons/weather.json"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < map.length(); i++) {
            JSONObject group = map.getJSONObject(i);
            for (Iterator<String> keys = group.keys(); keys.hasNext(); ) {
                String id = keys.next();
                ids.add(id);
                assertTrue(id, asset("weather-icons/" + group.getString(id)).contains("<svg"));
            }
        }
        // Each of these sample ids must appear among the ids collected from the map.
        for (String id : new String[]{"200", "232", "300", "321", "500", "511", "531", "600", "622", "701", "781", "800", "801", "804"})
            assertTrue(id, ids.contains(id));

        ImageView icon = new ImageView(context);
        new WeatherIconsManager(context, icon).setWeatherIcon("800");
        Drawable sunny = icon.getDrawable();
        assertNotNull(sunny);
        new WeatherIconsManager(context, icon).setWeatherIcon("999");
        // Identity, not equality: the unknown id must leave in place the very drawable that was
        // set for 800.
        assertTrue(sunny == icon.getDrawable());
    }

    /** The icon drawn as a bitmap on white keeps its shape under the light grey tint. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBitmapIconStaysVisibleOnItsWhiteBackground() {
        ImageView icon = new ImageView(context);
        new WeatherIconsManager(context, icon).setWeatherIconNew("999"); // unknown: the red sunrise circle
        // Measuring and laying out at exactly 100 × 100 px gives the view a size to draw into.
        icon.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        icon.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(shown));
        // The point (90, 90) lies far outside a 32 px circle at the top left, so only the white
        // background may show there.
        assertEquals(Color.WHITE, shown.getPixel(90, 90));
        assertNotEquals(Color.WHITE, shown.getPixel(16, 16)); // the 32 px circle, drawn at its own size
    }
}
