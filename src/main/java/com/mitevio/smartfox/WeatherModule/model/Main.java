package com.mitevio.smartfox.WeatherModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * Main readings of an observation; the temperature is in Kelvin.
 */
public class Main {

    @SerializedName("temp")
    private double temp;

    public double getTemp() {
        return temp;
    }
}
