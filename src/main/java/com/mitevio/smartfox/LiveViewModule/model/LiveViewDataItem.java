/*
 * Holds one device or meter reading from the live-view JSON in a single shape shared by every
 * device kind. That shape covers car-charger keys (loadunit, loadStatus, totalCapacity values),
 * temperature keys, and the generic label, unit, value, power and status. Any one JSON object may
 * fill only some of these. Numeric fields whose key is absent stay at 0.0, while the String fields
 * and isAvailable stay null. Several getters and setters use boxed Double over primitive double
 * fields, which changes how null behaves in both directions.
 */
package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

public class LiveViewDataItem {

    /**
     * Status codes to compare against getStatus(). status is a String, so the comparison needs
     * equals rather than ==.
     */
    public final static String DEVICE_STATUS_AUTOMATIC = "A";

    public final static String DEVICE_STATUS_MANUAL = "M";

    public final static String DEVICE_STATUS_ON = "1";

    public final static String DEVICE_STATUS_OFF = "0";

    @SerializedName("loadunit")
    private String carLoadUnit;

    /**
     * Stored as a primitive double, so an absent loadvalue key reads as 0.0 and cannot be told
     * apart from a real zero. The same holds for every double field here.
     */
    @SerializedName("loadvalue")
    private double carLoadValue;

    @SerializedName("totalCapacityunit")
    private String carTotalCapacityUnit;

    @SerializedName("loadStatus")
    private String carChargerloadStatus;

    @SerializedName("carChargerLeistunglabel")
    private String carChargerLeistunglabel;

    @SerializedName("carChargerLeistungvalue")
    private double carChargerLeistungvalue;

    @SerializedName("totalCapacitylabel")
    private String carChargertotalCapacitylabel;

    @SerializedName("totalCapacityvalue")
    private double carChargertotalCapacityvalue;

    @SerializedName("power")
    private double power;

    @SerializedName("label")
    private String label;

    /**
     * A boxed Boolean, so null means the key was absent, which differs from an explicit false.
     * Unboxing getAvailable() straight into a boolean throws NullPointerException in that case.
     */
    @SerializedName("isAvailable")
    private Boolean isAvailable;

    @SerializedName("unit")
    private String unit;

    /**
     * Filled from either the percent key or the value key. If one JSON object carries both, Gson
     * keeps whichever appears later. The getter and setter expose it only as value.
     */
    @SerializedName(value = "percent", alternate = "value")
    private double value;

    @SerializedName("status")
    private String status;

    @SerializedName("temperature")
    private double temperature;

    @SerializedName("temperaturebuffer")
    private double temperatureBuffer;

    @SerializedName("temperatureunit")
    private String temperatureUnit;

    @SerializedName("thermvalue")
    private double thermvalue;

    public double getCarLoadValue() {
        return carLoadValue;
    }

    public void setCarLoadValue(double carLoadValue) {
        this.carLoadValue = carLoadValue;
    }

    public String getCarLoadUnit() {
        return carLoadUnit;
    }

    public void setCarLoadUnit(String carLoadUnit) {
        this.carLoadUnit = carLoadUnit;
    }

    public String getCarTotalCapacityUnit() {
        return carTotalCapacityUnit;
    }

    public void setCarTotalCapacityUnit(String carTotalCapacityUnit) {
        this.carTotalCapacityUnit = carTotalCapacityUnit;
    }

    public double getTemperatureBuffer() {
        return temperatureBuffer;
    }

    public void setTemperatureBuffer(double temperatureBuffer) {
        this.temperatureBuffer = temperatureBuffer;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getCarChargerloadStatus() {
        return carChargerloadStatus;
    }

    public void setCarChargerloadStatus(String carChargerloadStatus) {
        this.carChargerloadStatus = carChargerloadStatus;
    }

    public String getCarChargerLeistunglabel() {
        return carChargerLeistunglabel;
    }

    public void setCarChargerLeistunglabel(String carChargerLeistunglabel) {
        this.carChargerLeistunglabel = carChargerLeistunglabel;
    }

    public double getCarChargerLeistungvalue() {
        return carChargerLeistungvalue;
    }

    public void setCarChargerLeistungvalue(double carChargerLeistungvalue) {
        this.carChargerLeistungvalue = carChargerLeistungvalue;
    }

    public String getCarChargertotalCapacitylabel() {
        return carChargertotalCapacitylabel;
    }

    public void setCarChargertotalCapacitylabel(String carChargertotalCapacitylabel) {
        this.carChargertotalCapacitylabel = carChargertotalCapacitylabel;
    }

    public double getCarChargertotalCapacityvalue() {
        return carChargertotalCapacityvalue;
    }

    public void setCarChargertotalCapacityvalue(double carChargertotalCapacityvalue) {
        this.carChargertotalCapacityvalue = carChargertotalCapacityvalue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getAvailable() {
        return isAvailable;
    }

    public void setAvailable(Boolean available) {
        isAvailable = available;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Autoboxes the primitive, so this never returns null. An absent key yields 0.0.
     */
    public Double getValue() {
        return value;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException instead of clearing the
     * value. setPower, setTemperature and setThermvalue behave the same way.
     */
    public void setValue(Double value) {
        this.value = value;
    }

    public Double getPower() {
        return power;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the thermvalue key as a boxed Double. Like the other Double getters, it is 0.0 when
     * the key was missing.
     */
    public Double getThermvalue() {
        return thermvalue;
    }

    public void setThermvalue(Double thermvalue) {
        this.thermvalue = thermvalue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Shows only isAvailable, unit, value and status. Label, power, the temperature values and all
     * car-charger fields are left out of the printed form.
     */
    @Override
    public String toString() {
        return
                "LiveViewDataItem{" +
                        "isAvailable = '" + isAvailable + '\'' +
                        ",unit = '" + unit + '\'' +
                        ",value = '" + value + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
