/*
 * Gson model for one dashboard tile. Each field is filled from the JSON key named in its
 * annotation, and the public constants name known size and code strings. Nothing here checks that
 * size or code holds one of those constants: the setters store any value. toString renders every
 * field for logging.
 */
package com.mitevio.smartfox.DashboardModule.model;

import com.google.gson.annotations.SerializedName;

public class DashboardDataItem {
    /**
     * Gson leaves a key missing from the JSON at the field's default, so an absent isAvailable
     * reads as false, value as 0.0 and order as 0, while the string fields stay null.
     */
    @SerializedName("isAvailable")
    private boolean isAvailable;

    @SerializedName("unit")
    private String unit;

    @SerializedName("code")
    private String code;

    @SerializedName("color")
    private String color;

    @SerializedName("size")
    private String size;

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private double value;

    @SerializedName("order")
    private int order;

    /**
     * Size is a free string rather than an enum, and these two values are the only ones named
     * here.
     */
    public static final String SIZE_HALF = "half";
    public static final String SIZE_FULL = "full";
    public static final String DASH_CODE_EIGENVERBRAUCH_WH = "eigenwh";
    public static final String DASH_CODE_EIGENVERBRAUCH_PERC = "eigenper";
    public static final String DASH_CODE_UNABPER = "unabper";
    public static final String DASH_CODE_LIEFERUNG = "eout";
    public static final String DASH_CODE_BEZUG = "ein";
    public static final String DASH_CODE_SMARTFOX = "esf";
    public static final String DASH_CODE_GESAMVERBRAUCH = "gesam";
    public static final String DASH_CODE_PRODUCTION = "production";
    public static final String DASH_CODE_CO2 = "erco2";
    public static final String DASH_CODE_KM = "erkm";
    public static final String DASH_CODE_COST = "ercost";
    public static final String DASH_CODE_WP_ELECTRICAL_ENERGY = "cus_wp_electrical_energy";
    public static final String DASH_CODE_WP_THERMAL_ENERGY = "cus_wp_thermal_energy";
    public static final String DASH_CODE_CAR_CHARGER = "cus_car_charger";
    /**
     * This is a prefix, not a full code: the three codes above it all start with it, so for
     * example 'cus_car_charger' begins with 'cus_'.
     */
    public static final String DASH_CODE_CUSTOM = "cus_";

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public String toString() {
        // Every value, numbers and booleans too, is wrapped in single quotes, so a value of 12.5
        // prints as value = '12.5'.
        return
                "DashboardDataItem{" +
                        "isAvailable = '" + isAvailable + '\'' +
                        ",unit = '" + unit + '\'' +
                        ",code = '" + code + '\'' +
                        ",color = '" + color + '\'' +
                        ",size = '" + size + '\'' +
                        ",name = '" + name + '\'' +
                        ",value = '" + value + '\'' +
                        ",order = '" + order + '\'' +
                        "}";
    }
}
