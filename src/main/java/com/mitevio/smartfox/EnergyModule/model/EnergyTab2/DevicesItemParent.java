/*
 * Models one group of energy readings: a label, a unit, a colour, a total value and a list of
 * DevicesItemChild entries, plus two boolean flags. Gson fills the fields from the JSON keys named
 * in the annotations. The accessors hand out the stored references, so a caller who changes the
 * list returned by getDevices changes this object too.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevicesItemParent {

    /**
     * Starts false. Unlike every other field, it is left out of toString, so it never shows up in
     * logged output.
     */
    @SerializedName("isHidden")
    private boolean isHidden = false;

    @SerializedName("isAvailable")
    private boolean isAvailable = false;

    @SerializedName("unit")
    private String unit;

    @SerializedName("color")
    private String color;

    @SerializedName("devices")
    private List<DevicesItemChild> devices;

    @SerializedName("label")
    private String label;

    /**
     * Stored as a double, and stays 0.0 when neither JSON nor a setter supplies a value.
     */
    @SerializedName("value")
    private double value;

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setDevices(List<DevicesItemChild> devices) {
        this.devices = devices;
    }

    public List<DevicesItemChild> getDevices() {
        return devices;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Each field except isHidden is printed wrapped in single quotes. The devices list prints
        // through List.toString, so each DevicesItemChild appears as its own toString renders it,
        // and a null list prints as null.
        return
                "DevicesItemParent{" +
                        "isAvailable = '" + isAvailable + '\'' +
                        ",unit = '" + unit + '\'' +
                        ",color = '" + color + '\'' +
                        ",devices = '" + devices + '\'' +
                        ",label = '" + label + '\'' +
                        ",value = '" + value + '\'' +
                        "}";
    }
}
