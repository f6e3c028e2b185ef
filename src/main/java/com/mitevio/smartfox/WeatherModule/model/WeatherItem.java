package com.mitevio.smartfox.WeatherModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One weather condition; its id selects the icon.
 */
public class WeatherItem {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
