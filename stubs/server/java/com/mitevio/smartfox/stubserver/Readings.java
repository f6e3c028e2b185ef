package com.mitevio.smartfox.stubserver;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one rule every report of the stand-in server follows: each device's power (W) at a time
 * follows from its MAC and the clock, so live values, dashboards and energy reports agree. Energy
 * (Wh) over a period is the sum of the power in 15-minute steps.
 */
public final class Readings {

    public static final long STEP = 15 * 60 * 1000L;
    /** The consumers of a home, in report order. */
    public static final String[] CONSUMERS = {"household", "boiler", "heatpump", "carcharger"};

    private Readings() {
    }

    /** Peak PV power of the device's plant, 5 to 10 kW, fixed by its MAC. */
    public static double maxPv(String mac) {
        return 5000 + Math.floorMod(mac.hashCode(), 11) * 500;
    }

    private static Calendar at(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c;
    }

    private static double hour(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
    }

    /** Production: a sine from 6:00 to 20:00, dimmed on cloudy days (fixed by date and MAC). */
    public static double pv(String mac, long t) {
        Calendar c = at(t);
        double h = hour(c);
        if (h < 6 || h >= 20) return 0;
        int day = c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR);
        double sky = 0.5 + Math.floorMod(day * 31 + mac.hashCode(), 6) * 0.1;
        return Math.round(maxPv(mac) * sky * Math.sin(Math.PI * (h - 6) / 14));
    }

    /** One consumer's power (see CONSUMERS). */
    public static double consumer(String mac, String name, long t) {
        Calendar c = at(t);
        double h = hour(c);
        boolean weekday = c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
        switch (name) {
            case "household":
                return 300 + (h >= 7 && h < 8 ? 800 : 0) + (h >= 18 && h < 21 ? 1200 : 0);
            case "boiler":
                return h >= 11 && h < 15 ? 1500 : 0;
            case "heatpump":
                return (h >= 6 && h < 9) || (h >= 17 && h < 22) ? 800 : 0;
            case "carcharger":
                return weekday && h >= 18 && h < 21 ? 3700 : 0;
            default:
                throw new IllegalArgumentException(name);
        }
    }

    public static double consumption(String mac, long t) {
        double sum = 0;
        for (String name : CONSUMERS) sum += consumer(mac, name, t);
        return sum;
    }

    /** Grid power: positive when the home draws from the grid, negative when it feeds in. */
    public static double grid(String mac, long t) {
        return consumption(mac, t) - pv(mac, t);
    }

    /** Battery charge in percent: charged by day, drained by night. */
    public static double batteryPercent(String mac, long t) {
        double h = hour(at(t));
        return Math.round(h < 8 ? 60 - h * 5 : h < 16 ? 20 + (h - 8) * 10 : 100 - (h - 16) * 5);
    }

    /** Energy in Wh over [from, to): the totals and each consumer's share. */
    public static Energy energy(String mac, long from, long to) {
        Energy e = new Energy();
        for (String name : CONSUMERS) e.consumers.put(name, 0.0);
        for (long t = from; t < to; t += STEP) {
            double hours = Math.min(STEP, to - t) / 3600000.0;
            double pv = pv(mac, t), use = consumption(mac, t);
            e.production += pv * hours;
            e.consumption += use * hours;
            e.selfConsumption += Math.min(pv, use) * hours;
            e.gridDraw += Math.max(use - pv, 0) * hours;
            e.feedIn += Math.max(pv - use, 0) * hours;
            for (String name : CONSUMERS) e.consumers.put(name, e.consumers.get(name) + consumer(mac, name, t) * hours);
        }
        return e;
    }

    public static final class Energy {
        public double production, consumption, selfConsumption, gridDraw, feedIn;
        public final Map<String, Double> consumers = new LinkedHashMap<>();
    }
}
