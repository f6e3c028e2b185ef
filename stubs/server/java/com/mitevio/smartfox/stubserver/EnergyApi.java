/*
 * Builds the energy report replies from Readings once refuse() has checked the token and the mac.
 * Periods start at day()'s local midnights, and segments() cuts a period into days or months. Each
 * segment that has begun gets totals through energy(), which stops at now, and later segments
 * carry only isAvailable false. Figures are rounded to whole Wh, and the power series samples
 * every interval minutes but stamps points as UTC wall-clock time.
 */
package com.mitevio.smartfox.stubserver;

import static com.mitevio.smartfox.stubserver.Replies.error;
import static com.mitevio.smartfox.stubserver.Replies.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Energy and power reports, all computed from Readings for the asked period (up to now):
 * /api/reports/energy (totals and their split), energygraph1 (production and consumption per
 * segment), energygraph2 (consumption per device per segment), power (the day's series).
 */
public final class EnergyApi {

    static final String WH = "Wh";
    static final String[] CONSUMER_LABELS = {"Haushalt", "Boiler", "Wärmepumpe", "E-Auto"};
    static final String[] CONSUMER_COLORS = {"#8E24AA", "#FB8C00", "#00ACC1", "#6D4C41"};
    static final String BLUE = "#1E88E5", DARK_BLUE = "#0D47A1", GREEN = "#43A047", RED = "#B71C1C", YELLOW = "#FDD835";

    private EnergyApi() {
    }

    static void register(ApiServer s) {
        Store store = s.store();

        s.post("/api/reports/energy", req -> {
            Object refused = refuse(store, req);
            if (refused != null) return refused;
            Calendar start = day(req.param("start")), end = day(req.param("end"));
            if (start == null || end == null) return error("INVALID_DATE", "start and end must be yyyy-MM-dd");
            end.add(Calendar.DATE, 1);
            String mac = req.param("mac");
            Readings.Energy e = energy(mac, start.getTimeInMillis(), end.getTimeInMillis());

            Map<String, Object> consumption = new LinkedHashMap<>();
            consumption.put("name", "Gesamtverbrauch");
            consumption.put("Netzbezug", figure("Netzbezug", e.gridDraw, BLUE));
            consumption.put("Eigenverbrauch", figure("Eigenverbrauch", e.selfConsumption, GREEN));
            Map<String, Object> production = new LinkedHashMap<>();
            production.put("name", "PV-Produktion");
            production.put("Eigenverbrauch", figure("Eigenverbrauch", e.selfConsumption, GREEN));
            production.put("Netzlieferung", figure("Netzlieferung", e.feedIn, RED));
            List<Object> devices = new ArrayList<>();
            for (int i = 0; i < Readings.CONSUMERS.length; i++)
                devices.add(figure(CONSUMER_LABELS[i], e.consumers.get(Readings.CONSUMERS[i]), CONSUMER_COLORS[i]));

            Map<String, Object> data = new LinkedHashMap<>();
            data.put("date_from", req.param("start"));
            data.put("date_to", req.param("end"));
            data.put("timestamp_from", String.valueOf(start.getTimeInMillis()));
            data.put("timestamp_to", String.valueOf(end.getTimeInMillis()));
            data.put("devices", devices);
            data.put("Gesamverbrauch", consumption);
            data.put("PV_Production", production);
            return withData(data);
        });

        s.post("/api/reports/energygraph1", req -> {
            Object refused = refuse(store, req);
            if (refused != null) return refused;
            List<long[]> segments = segments(req.param("date"), req.param("dateType"));
            if (segments == null) return error("INVALID_DATE", "date must be yyyy-MM-dd, dateType 0 to 3");
            List<Object> items = new ArrayList<>();
            for (long[] seg : segments) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("isAvailable", seg[0] < System.currentTimeMillis());
                if (seg[0] < System.currentTimeMillis()) {
                    Readings.Energy e = energy(req.param("mac"), seg[0], seg[1]);
                    item.put("Verbrauch", side("Verbrauch", e.consumption, BLUE,
                            child("Netzbezug", e.gridDraw, DARK_BLUE), child("Eigenverbrauch", e.selfConsumption, GREEN)));
                    item.put("Production", side("Produktion", e.production, YELLOW,
                            child("Einspeisung", e.feedIn, RED), child("Eigenverbrauch", e.selfConsumption, GREEN)));
                }
                items.add(item);
            }
            return withData(period(req.param("dateType"), segments, items));
        });

        s.post("/api/reports/energygraph2", req -> {
            Object refused = refuse(store, req);
            if (refused != null) return refused;
            List<long[]> segments = segments(req.param("date"), req.param("dateType"));
            if (segments == null) return error("INVALID_DATE", "date must be yyyy-MM-dd, dateType 0 to 3");
            List<Object> items = new ArrayList<>();
            for (long[] seg : segments) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("isAvailable", seg[0] < System.currentTimeMillis());
                if (seg[0] < System.currentTimeMillis()) {
                    Readings.Energy e = energy(req.param("mac"), seg[0], seg[1]);
                    item.put("Verbrauch", child("Verbrauch", e.consumption, BLUE));
                    List<Object> devices = new ArrayList<>();
                    for (int i = 0; i < Readings.CONSUMERS.length; i++)
                        devices.add(child(CONSUMER_LABELS[i], e.consumers.get(Readings.CONSUMERS[i]), CONSUMER_COLORS[i]));
                    item.put("Devices", devices);
                }
                items.add(item);
            }
            return ok(period(req.param("dateType"), segments, items));
        });

        // Timestamps carry the day's wall-clock time as UTC (the app prints them in UTC).
        s.post("/api/reports/power", req -> {
            Object refused = refuse(store, req);
            if (refused != null) return refused;
            Calendar day = day(req.param("date"));
            int interval = parseInt(req.param("interval"));
            if (day == null || interval <= 0) return error("INVALID_DATE", "date must be yyyy-MM-dd, interval positive minutes");
            String mac = req.param("mac");
            long step = interval * 60000L, utcDay = utcMidnight(req.param("date"));
            String[] names = {"Verbrauch", "Produktion", "Eigenverbrauch", "Einspeisung", "Netzbezug"};
            String[] colors = {BLUE, YELLOW, GREEN, RED, DARK_BLUE};
            List<List<Object>> values = new ArrayList<>();
            for (int i = 0; i < names.length + Readings.CONSUMERS.length; i++) values.add(new ArrayList<>());
            // The loop stops after a full day of steps or at the first step past now; with
            // interval 15 a finished day gives 96 points per series.
            for (long k = 0, t = day.getTimeInMillis(); k * step < 86400000L && t <= System.currentTimeMillis(); k++, t += step) {
                double pv = Readings.pv(mac, t), use = Readings.consumption(mac, t);
                // Same order as names: use, pv, their smaller value as self-consumption, pv's
                // surplus as feed-in and its shortfall as grid draw; e.g. pv 300 W and use 500 W
                // give 500, 300, 300, 0, 200.
                double[] v = {use, pv, Math.min(pv, use), Math.max(pv - use, 0), Math.max(use - pv, 0)};
                for (int i = 0; i < v.length; i++) values.get(i).add(point(utcDay + k * step, v[i]));
                for (int i = 0; i < Readings.CONSUMERS.length; i++)
                    values.get(names.length + i).add(point(utcDay + k * step, Readings.consumer(mac, Readings.CONSUMERS[i], t)));
            }
            List<Object> devices = new ArrayList<>();
            for (int i = 2; i < names.length; i++) devices.add(series(names[i], colors[i], values.get(i), i == 2));
            for (int i = 0; i < Readings.CONSUMERS.length; i++)
                devices.add(series(CONSUMER_LABELS[i], CONSUMER_COLORS[i], values.get(names.length + i), false));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("startTimestamp", utcDay);
            data.put("endTimestamp", utcDay + 86400000L - step);
            data.put("gesamtverbrauch", series(names[0], colors[0], values.get(0), false));
            data.put("produktion", series(names[1], colors[1], values.get(1), false));
            data.put("devices", devices);
            return withData(data);
        });
    }

    /** The error reply for an unknown token or a MAC not of the token's user, else null. */
    private static Object refuse(Store store, Request req) {
        Store.User u = store.userForToken(req.param("token"));
        if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
        if (DevicesApi.device(u, req.param("mac")) == null) return error("UNKNOWN_DEVICE", "No such device: " + req.param("mac"));
        return null;
    }

    private static Map<String, Object> withData(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "OK");
        m.put("data", data);
        return m;
    }

    /** Energy over [from, to), not counting the future. */
    private static Readings.Energy energy(String mac, long from, long to) {
        return Readings.energy(mac, from, Math.max(from, Math.min(to, System.currentTimeMillis())));
    }

    /** Local midnight of a yyyy-MM-dd date, or null. */
    static Calendar day(String date) {
        if (date == null) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.setFirstDayOfWeek(Calendar.MONDAY);
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    private static long utcMidnight(String date) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(date).getTime();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The segments [start, end) of the period with the date: 0 = the three days ending on it,
     * 1 = its week (Monday first), 2 = the days of its month, 3 = the months of its year.
     */
    static List<long[]> segments(String date, String dateType) {
        // E.g. type 1 on a Thursday steps back three days to Monday and gives seven one-day
        // segments; type 2 in a 30-day month gives 30.
        Calendar c = day(date);
        int type = parseInt(dateType);
        if (c == null || type < 0 || type > 3) return null;
        int count, unit = Calendar.DATE;
        if (type == 0) {
            c.add(Calendar.DATE, -2);
            count = 3;
        } else if (type == 1) {
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, -1);
            count = 7;
        } else if (type == 2) {
            c.set(Calendar.DATE, 1);
            count = c.getActualMaximum(Calendar.DATE);
        } else {
            c.set(Calendar.DAY_OF_YEAR, 1);
            count = 12;
            unit = Calendar.MONTH;
        }
        List<long[]> segments = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long start = c.getTimeInMillis();
            c.add(unit, 1);
            segments.add(new long[]{start, c.getTimeInMillis()});
        }
        return segments;
    }

    /** date_type, date_from (first segment's start), date_to (last instant) and the segments. */
    private static Map<String, Object> period(String dateType, List<long[]> segments, List<Object> items) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date_type", parseInt(dateType));
        data.put("date_from", segments.get(0)[0]);
        data.put("date_to", segments.get(segments.size() - 1)[1] - 1);
        data.put("segments", items);
        return data;
    }

    /** A Tab 1 figure. */
    private static Map<String, Object> figure(String name, double wh, String color) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("value", Math.round(wh));
        m.put("unit", WH);
        m.put("color", color);
        return m;
    }

    /** A labelled value of a segment. */
    private static Map<String, Object> child(String label, double wh, String color) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("label", label);
        m.put("value", Math.round(wh));
        m.put("unit", WH);
        m.put("color", color);
        m.put("isAvailable", true);
        m.put("isHidden", false);
        return m;
    }

    /** One side of a Tab 2 segment: its total and its two shares. */
    private static Map<String, Object> side(String label, double wh, String color, Object... devices) {
        Map<String, Object> m = child(label, wh, color);
        List<Object> list = new ArrayList<>();
        for (Object d : devices) list.add(d);
        m.put("devices", list);
        return m;
    }

    private static Map<String, Object> point(long timestamp, double watts) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("timestamp", timestamp);
        m.put("value", watts);
        return m;
    }

    private static Map<String, Object> series(String name, String color, List<Object> values, boolean filled) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("color", color);
        m.put("unit", "W");
        m.put("ishidden", false);
        m.put("isFilled", filled);
        // total is the last sample's value, not a sum, and 0 for a day with no samples yet.
        m.put("total", values.isEmpty() ? 0 : ((Map<?, ?>) values.get(values.size() - 1)).get("value"));
        m.put("values", values);
        return m;
    }
}
