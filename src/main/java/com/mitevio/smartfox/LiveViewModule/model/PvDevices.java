package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One PV inverter of the device with its current value.
 */
public class PvDevices {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private double value;

    @SerializedName("unit")
    private String unit;

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
