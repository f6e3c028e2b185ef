package com.mitevio.smartfox.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The weather API's current weather (GET /data/2.5/weather?appid&lat&lon): the observation of the
 * place in weather.json nearest to the point, temperature in Kelvin, with its condition id. The
 * appid must be the weather key the server hands out (/api/getandroidkeys); errors come as
 * {"cod":...,"message":...}.
 */
public final class WeatherApi {

    public static final String PLACES_FILE = "stubs/server/weather.json";

    /** One place of the data file. */
    static final class Observation {
        String name;
        double lat;
        double lon;
        double temp;
        int id;
    }

    private WeatherApi() {
    }

    static void register(ApiServer s) {
        Store store = s.store();
        List<Observation> places = load();

        s.get("/data/2.5/weather", req -> {
            String key = store.androidKeys().get("openweathermap");
            if (key == null || !key.equals(req.param("appid")))
                return failure(401, "Invalid API key");
            Double lat = decimal(req.param("lat")), lon = decimal(req.param("lon"));
            if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180)
                return failure(400, "wrong latitude or longitude");
            // Unlike the real endpoint, which reports conditions at the given point, this stub
            // answers with the nearest fixed place from the data file.
            Observation o = nearest(places, lat, lon);

            Map<String, Object> condition = new LinkedHashMap<>();
            condition.put("id", o.id);
            // For 7xx ids the real API names the phenomenon, such as Mist or Fog, where this stub
            // gives Atmosphere.
            condition.put("main", group(o.id));
            Map<String, Object> coord = new LinkedHashMap<>();
            coord.put("lon", lon);
            coord.put("lat", lat);
            // The real response has more keys, such as description, icon, humidity and wind; this
            // stub also ignores units and lang, so temp stays in Kelvin.
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coord", coord);
            m.put("weather", Collections.singletonList(condition));
            m.put("main", Collections.singletonMap("temp", o.temp));
            m.put("name", o.name);
            m.put("cod", 200);
            return m;
        });
    }

    private static List<Observation> load() {
        try (Reader r = Files.newBufferedReader(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, new TypeToken<List<Observation>>() {
            }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + PLACES_FILE, e);
        }
    }

    /** Nearest by the great-circle angle between the points. */
    static Observation nearest(List<Observation> places, double lat, double lon) {
        Observation best = null;
        double bestAngle = Double.MAX_VALUE;
        for (Observation o : places) {
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(o.lat), dl = Math.toRadians(o.lon - lon);
            double cos = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
            double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (angle < bestAngle) {
                bestAngle = angle;
                best = o;
            }
        }
        return best;
    }

    /** The condition group of an id, as the weather API names it. */
    private static String group(int id) {
        if (id == 800) return "Clear";
        List<String> groups = Arrays.asList("Thunderstorm", "Drizzle", "", "Rain", "Snow", "Atmosphere", "Clouds");
        int g = id / 100 - 2;
        return g >= 0 && g < groups.size() ? groups.get(g) : "";
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cod", code);
        m.put("message", message);
        return m;
    }

    private static Double decimal(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
