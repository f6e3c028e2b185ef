/*
 * Holds one power report as Gson fills it from the JSON names in each @SerializedName: a start and
 * end timestamp, a list of per-device series, and two single series under German keys. All fields
 * are read only through getters.
 */
package com.mitevio.smartfox.PowerModule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The day's power series: total consumption, production and the other series, between two
 * timestamps in ms.
 */
public class PowerData {

    @SerializedName("startTimestamp")
    private long startTimestamp;

    @SerializedName("endTimestamp")
    private long endTimestamp;

    /**
     * Stays null when the JSON has no "devices"; missing numeric fields are left at 0 in the same
     * way.
     */
    @SerializedName("devices")
    private List<DevicesItem> devices;

    @SerializedName("gesamtverbrauch")
    private DevicesItem gesamtverbrauch;

    @SerializedName("produktion")
    private DevicesItem produktion;

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public List<DevicesItem> getDevices() {
        return devices;
    }

    public DevicesItem getGesamtverbrauch() {
        return gesamtverbrauch;
    }

    public DevicesItem getProduktion() {
        return produktion;
    }
}
