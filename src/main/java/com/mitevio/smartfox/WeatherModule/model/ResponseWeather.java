package com.mitevio.smartfox.WeatherModule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The weather API's current observation: the conditions and the main readings.
 */
public class ResponseWeather {

    @SerializedName("weather")
    private List<WeatherItem> weather;

    @SerializedName("main")
    private Main main;

    public List<WeatherItem> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }
}
