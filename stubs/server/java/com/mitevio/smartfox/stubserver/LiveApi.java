package com.mitevio.smartfox.stubserver;

import static com.mitevio.smartfox.stubserver.Replies.error;
import static com.mitevio.smartfox.stubserver.Replies.ok;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live view: a device's live and today readings (the bare live-data object, not wrapped in
 * status/content), computed from Readings and the device's state, and the device settings its
 * dialogs change. The switched consumers follow their mode: off draws nothing, manual draws its
 * set power, automatic follows Readings.
 */
public final class LiveApi {

    /** Rated power of a boiler at 100 % and of a car charger, W. */
    static final double BOILER_W = 1500, CHARGER_W = 3700;
    static final List<String> MODES = Arrays.asList("0", "M", "A");

    private LiveApi() {
    }

    /** Applies one request's change to the device; returns what is wrong with it, or null. */
    private interface Change {
        String apply(Store.Device d, Request req);
    }

    static void register(ApiServer s) {
        Store store = s.store();

        s.post("/api/reports/live", req -> report(store, req, false, false));
        s.post("/api/reports/livedemo", req -> report(store, req, true, false));
        s.post("/api/reports/today", req -> report(store, req, false, true));

        s.post("/api/device/froniuspv", req -> write(store, req, (d, r) -> {
            Integer max = number(r.param("maxpv")), pv = number(r.param("froniusvalue"));
            if (max == null && pv == null) return "maxpv or froniusvalue (W, >= 0) required";
            if (max != null) d.maxPv = max;
            if (pv != null) d.froniusValue = pv;
            return null;
        }));

        s.post("/api/device/setlocation", req -> write(store, req, (d, r) -> {
            String name = r.param("name");
            Double lat = decimal(r.param("latitude")), lon = decimal(r.param("longitude"));
            if (name == null || name.trim().isEmpty() || lat == null || lon == null
                    || Math.abs(lat) > 90 || Math.abs(lon) > 180) return "name, latitude and longitude required";
            d.location = new Store.Location();
            d.location.name = name.trim();
            d.location.lat = lat;
            d.location.lon = lon;
            return null;
        }));

        s.post("/api/device/relay", req -> write(store, req, (d, r) -> {
            Map<String, String> states = new LinkedHashMap<>();
            for (int n = 1; n <= 4; n++) {
                String state = r.param("relay" + n + "state");
                if (state == null) continue;
                if (!d.relays.containsKey("relay" + n)) return "no relay " + n;
                if (!MODES.contains(state)) return "state must be 0, M or A";
                states.put("relay" + n, state);
            }
            if (states.isEmpty()) return "relay<N>state required";
            for (Map.Entry<String, String> e : states.entrySet()) d.relays.get(e.getKey()).status = e.getValue();
            return null;
        }));

        // Names of relays the device lacks, and empty names, are ignored.
        s.post("/api/device/labelsedit", req -> write(store, req, (d, r) -> {
            for (int n = 1; n <= 4; n++) {
                String name = r.param("relay" + n + "name");
                Store.Relay relay = d.relays.get("relay" + n);
                if (relay != null && name != null && !name.trim().isEmpty()) relay.label = name.trim();
            }
            String boiler = r.param("boilername");
            if (boiler != null && !boiler.trim().isEmpty()) d.boilerName = boiler.trim();
            return null;
        }));

        // percent "null" (or none) keeps the set percent.
        s.post("/api/device/boilercontrol", req -> write(store, req, (d, r) -> {
            String state = r.param("state"), percent = r.param("percent");
            Integer p = percent == null || percent.equals("null") ? null : number(percent);
            if (!MODES.contains(state)) return "state must be 0, M or A";
            if (p == null && percent != null && !percent.equals("null") || p != null && p > 100)
                return "percent must be 0 to 100";
            d.boilerState = state;
            if (p != null) d.boilerPercent = p;
            return null;
        }));

        s.post("/api/device/carcharger", req -> write(store, req, (d, r) -> {
            String state = r.param("state");
            if (!MODES.contains(state)) return "state must be 0, M or A";
            d.carChargerState = state;
            return null;
        }));
    }

    private static Object write(Store store, Request req, Change change) {
        Store.User u = store.userForToken(req.param("token"));
        if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
        Store.Device d = DevicesApi.device(u, req.param("mac"));
        if (d == null) return error("UNKNOWN_DEVICE", "No such device: " + req.param("mac"));
        String problem;
        synchronized (store) {
            problem = change.apply(d, req);
        }
        return problem == null ? ok(Collections.emptyMap()) : error("INVALID_VALUE", problem);
    }

    /** The live values (W) or, for today, the energy since midnight (Wh). */
    private static Object report(Store store, Request req, boolean demo, boolean today) {
        Store.User u = store.userForToken(req.param("token"));
        if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
        if (demo && !u.demo) return error("NOT_DEMO", "Only for the demo login");
        Store.Device d = DevicesApi.device(u, req.param("mac"));
        if (d == null) return error("UNKNOWN_DEVICE", "No such device: " + req.param("mac"));
        synchronized (store) {
            return body(d, System.currentTimeMillis(), today);
        }
    }

    static Map<String, Object> body(Store.Device d, long now, boolean today) {
        String mac = d.mac;
        Readings.Energy day = Readings.energy(mac, midnight(now), now);
        double boilerW = switched(d.boilerState, Readings.consumer(mac, "boiler", now), BOILER_W * d.boilerPercent / 100);
        double chargerW = switched(d.carChargerState, Readings.consumer(mac, "carcharger", now), CHARGER_W);
        double pv, use, draw, feedIn, boiler, charger, heatPump;
        String unit = today ? "Wh" : "W";
        if (today) {
            pv = day.production;
            use = day.consumption;
            draw = day.gridDraw;
            feedIn = day.feedIn;
            boiler = day.consumers.get("boiler");
            charger = day.consumers.get("carcharger");
            heatPump = day.consumers.get("heatpump");
        } else {
            pv = Readings.pv(mac, now);
            heatPump = Readings.consumer(mac, "heatpump", now);
            boiler = boilerW;
            charger = chargerW;
            use = Readings.consumer(mac, "household", now) + heatPump + boiler + charger;
            draw = Math.max(use - pv, 0);
            feedIn = Math.max(pv - use, 0);
        }

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pio", item(Math.round(draw - feedIn), unit));
        m.put("bezug", item(Math.round(draw), unit));
        m.put("lieferung", item(Math.round(feedIn), unit));
        m.put("PV_Produktion", item(Math.round(pv), unit));
        m.put("MaxPV", item(d.maxPv != null ? d.maxPv : Readings.maxPv(mac), "W"));
        if (d.froniusValue != null) m.put("FroniusValue", item(d.froniusValue, "W"));
        m.put("Gesamtverbrauch", item(Math.round(use), unit));

        Map<String, Object> b = available();
        b.put("power", Math.round(boiler));
        b.put("unit", unit);
        b.put("temperature", Math.min(70, 40 + Math.round(day.consumers.get("boiler") / 25) / 10.0));
        b.put("percent", "M".equals(d.boilerState) ? d.boilerPercent : Math.round(100 * boilerW / BOILER_W));
        b.put("status", d.boilerState);
        b.put("label", d.boilerName);
        m.put("Boiler", b);

        Map<String, Object> c = available();
        c.put("value", Math.round(charger));
        c.put("unit", unit);
        c.put("status", d.carChargerState);
        c.put("loadStatus", chargerW > 0 ? "Lädt" : "Bereit");
        c.put("loadvalue", Math.round(day.consumers.get("carcharger") / 100) / 10.0);
        c.put("loadunit", "kWh");
        c.put("carChargerLeistunglabel", "Leistung");
        c.put("carChargerLeistungvalue", Math.round(chargerW));
        c.put("totalCapacitylabel", "Kapazität");
        c.put("totalCapacityvalue", 40);
        c.put("totalCapacityunit", "kWh");
        m.put("CarCharger", c);

        Map<String, Object> w = available();
        w.put("value", Math.round(heatPump));
        w.put("unit", unit);
        w.put("temperaturebuffer", Math.min(55, 30 + Math.round(day.consumers.get("heatpump") / 40) / 10.0));
        w.put("thermvalue", Math.round(heatPump * 3.5));
        w.put("status", "A");
        m.put("WarmePump", w);

        Map<String, Object> bat = available();
        bat.put("percent", Readings.batteryPercent(mac, now));
        bat.put("unit", "%");
        m.put("Batterie", bat);

        m.put("Relays", d.relays);
        m.put("timestamp", Collections.singletonMap("value", now / 1000));
        if (d.location != null) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("name", d.location.name);
            l.put("lat", d.location.lat);
            l.put("long", d.location.lon);
            m.put("Location", l);
        }
        m.put("PvDevices", Arrays.asList(pvDevice("Wechselrichter 1", Math.round(pv * 0.6), unit),
                pvDevice("Wechselrichter 2", Math.round(pv) - Math.round(pv * 0.6), unit)));
        return m;
    }

    private static double switched(String mode, double automatic, double manual) {
        return "0".equals(mode) ? 0 : "M".equals(mode) ? manual : automatic;
    }

    private static Map<String, Object> item(Object value, String unit) {
        Map<String, Object> m = available();
        m.put("value", value);
        m.put("unit", unit);
        return m;
    }

    private static Map<String, Object> available() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isAvailable", true);
        return m;
    }

    private static Map<String, Object> pvDevice(String name, long value, String unit) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("value", value);
        m.put("unit", unit);
        return m;
    }

    private static long midnight(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A whole number >= 0, or null. */
    private static Integer number(String s) {
        try {
            int n = Integer.parseInt(s.trim());
            return n >= 0 ? n : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double decimal(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
