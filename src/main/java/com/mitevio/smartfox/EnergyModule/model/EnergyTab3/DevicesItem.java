/*
 * Carries one device's Tab 3 figure: value, unit, colour, label and two flags, all mapped from
 * JSON keys and each with a getter and setter. Verbrauch and DevicesItemChild extend it, so a
 * change here also reaches segment totals and side shares.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab3;

import com.google.gson.annotations.SerializedName;

/**
 * One device's consumption in a Tab 3 segment.
 */
public class DevicesItem {

    /**
     * Starts false and stays false when the key is absent.
     */
    @SerializedName("isHidden")
    private boolean isHidden = false;

    /**
     * Also false unless the JSON or setAvailable sets it.
     */
    @SerializedName("isAvailable")
    private boolean isAvailable = false;

    @SerializedName("unit")
    private String unit;

    @SerializedName("color")
    private String color;

    @SerializedName("label")
    private String label;

    /**
     * A primitive double, so a missing value key reads as 0.0.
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
