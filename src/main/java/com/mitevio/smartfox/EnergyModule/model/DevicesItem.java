package com.mitevio.smartfox.EnergyModule.model;

import com.google.gson.annotations.SerializedName;

/*
 * One energy figure of the Tab 1 report (a total, a share or a device)
 *
 * */
public class DevicesItem {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private double value;

    @SerializedName("unit")
    private String unit;

    @SerializedName("color")
    private String color;

    @SerializedName("isHidden")
    private boolean isHidden;

    /**
     * True unless the figure is a summary entry; only devices react to taps.
     */
    @SerializedName("isDevice")
    private boolean isDevice = true;

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getColor() {
        return color;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isDevice() {
        return isDevice;
    }

    public void setIsDevice(boolean isDevice) {
        this.isDevice = isDevice;
    }
}
