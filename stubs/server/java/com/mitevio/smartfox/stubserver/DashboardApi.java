/*
 * Serves a device's dashboard from the in-memory Store: every route first checks the token and
 * that the mac is one of that user's devices, then runs under the Store's lock. Tile values come
 * from Readings over the asked days, cut off at the current time, with fixed factors for the
 * savings tiles. Saving or deleting tiles renumbers their order from 1. Categories are read once
 * at registration, so a missing file stops the server from starting.
 */
package com.mitevio.smartfox.stubserver;

import static com.mitevio.smartfox.stubserver.Replies.error;
import static com.mitevio.smartfox.stubserver.Replies.ok;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A device's dashboard: its tiles with values for a period (from Readings), adding, reordering and
 * deleting tiles, and the categories of tiles it offers (from the data file).
 */
public final class DashboardApi {

    public static final String CATEGORIES_FILE = "stubs/server/dashboard-categories.json";

    /** Figures for the savings tiles. */
    static final double CO2_KG_PER_KWH = 0.4, PRICE_PER_KWH = 0.30, KM_PER_KWH = 5, HEAT_PUMP_COP = 3.5;

    private DashboardApi() {
    }

    /** One tile as the app sends it in dataJSON. */
    static class Entry {
        String code, unit, color, name, size;
        int order;
    }

    /** A handler of a request whose token and MAC were checked. */
    interface DeviceHandler {
        Object handle(Request req, Store.Device d) throws Exception;
    }

    static void register(ApiServer s) {
        JsonElement categories;
        try {
            categories = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CATEGORIES_FILE)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Store store = s.store();

        post(s, "/api/reports/mydashboard", (req, d) -> {
            LocalDate start = date(req.param("start")), end = date(req.param("end"));
            if (start == null || end == null) return error("INVALID_DATE", "start and end must be yyyy-MM-dd");
            long from = start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long to = Math.min(end.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    System.currentTimeMillis());
            Readings.Energy e = Readings.energy(d.mac, from, to);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Tile t : store.tiles(d)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("isAvailable", t.isAvailable);
                m.put("code", t.code);
                m.put("name", t.name);
                m.put("unit", t.unit);
                m.put("value", value(t.code, e));
                m.put("color", t.color);
                m.put("size", t.size);
                m.put("order", t.order);
                data.add(m);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", "OK");
            reply.put("data", data);
            return reply;
        });

        // Tiles sent with an order (a saved layout) take the sent order; tiles not sent follow;
        // tiles sent with order 0 (added) go last. A tile sent without a size is half wide.
        post(s, "/api/reports/deviceorder", (req, d) -> {
            Entry[] sent;
            try {
                sent = new Gson().fromJson(req.param("dataJSON"), Entry[].class);
            } catch (JsonSyntaxException ex) {
                sent = null;
            }
            if (sent == null) return error("INVALID_DATA", "dataJSON must be a JSON array of tiles");
            List<Store.Tile> tiles = store.tiles(d);
            List<Store.Tile> placed = new ArrayList<>(), added = new ArrayList<>();
            for (Entry en : sent) {
                if (en == null || en.code == null) return error("INVALID_DATA", "Every tile needs a code");
                Store.Tile t = tile(tiles, en.code);
                if (t == null) t = new Store.Tile();
                tiles.remove(t);
                t.code = en.code;
                t.name = en.name;
                t.unit = en.unit;
                t.color = en.color;
                t.size = en.size == null ? "half" : en.size;
                t.isAvailable = true;
                (en.order > 0 ? placed : added).add(t);
            }
            // E.g. stored A, B, C with sent C (order 2) and new D (order 0) give C, A, B, D, which
            // are then numbered 1 to 4.
            placed.addAll(tiles);
            placed.addAll(added);
            tiles.clear();
            tiles.addAll(placed);
            renumber(tiles);
            return ok(body("Eintrag gespeichert"));
        });

        post(s, "/api/reports/deviceorderdelete", (req, d) -> {
            List<Store.Tile> tiles = store.tiles(d);
            Store.Tile t = tile(tiles, req.param("code"));
            if (t == null) return error("UNKNOWN_TILE", "No such tile: " + req.param("code"));
            tiles.remove(t);
            renumber(tiles);
            return ok(body("Eintrag gelöscht"));
        });

        post(s, "/api/reports/mydevicecat", (req, d) -> ok(categories));
    }

    /** Routes a POST that needs a known token and one of its user's devices (mac). */
    private static void post(ApiServer s, String path, DeviceHandler h) {
        Store store = s.store();
        s.post(path, req -> {
            Store.User u = store.userForToken(req.param("token"));
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            Store.Device d = DevicesApi.device(u, req.param("mac"));
            if (d == null) return error("UNKNOWN_DEVICE", "No such device: " + req.param("mac"));
            synchronized (store) {
                return h.handle(req, d);
            }
        });
    }

    /** A tile's value over the period: energy in kWh, shares in %, savings from the production. */
    static double value(String code, Readings.Energy e) {
        switch (code) {
            case "production": return e.production / 1000;
            case "ein": return e.gridDraw / 1000;
            case "eout": return e.feedIn / 1000;
            case "eigenwh": return e.selfConsumption / 1000;
            case "eigenper": return percent(e.selfConsumption, e.production);
            case "unabper": return percent(e.selfConsumption, e.consumption);
            case "gesam": return e.consumption / 1000;
            case "esf": return (e.consumption - e.consumers.get("household")) / 1000;
            case "erco2": return e.production / 1000 * CO2_KG_PER_KWH;
            case "ercost": return e.selfConsumption / 1000 * PRICE_PER_KWH;
            case "erkm": return e.production / 1000 * KM_PER_KWH;
            case "cus_car_charger": return e.consumers.get("carcharger") / 1000;
            case "cus_wp_electrical_energy": return e.consumers.get("heatpump") / 1000;
            case "cus_wp_thermal_energy": return e.consumers.get("heatpump") / 1000 * HEAT_PUMP_COP;
            default: return 0;
        }
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Store.Tile tile(List<Store.Tile> tiles, String code) {
        for (Store.Tile t : tiles) if (t.code.equals(code)) return t;
        return null;
    }

    private static void renumber(List<Store.Tile> tiles) {
        for (int i = 0; i < tiles.size(); i++) tiles.get(i).order = i + 1;
    }

    private static Map<String, Object> body(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "OK");
        m.put("message", message);
        return m;
    }
}
