package com.mitevio.smartfox.WeatherModule.networkLayer;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit adapter for the weather API. The address is the system property "weather_url" when it
 * is set (tests point it at the stand-in server), else the public weather API host.
 */
public class RestClientWeatherAPI {

    public static final String WEATHER_URL_SETTING = "weather_url";
    public static final String WEATHER_URL = "https://api.openweathermap.org/";
    private static RestClientWeatherAPI instance;
    private final Retrofit adapter;

    private RestClientWeatherAPI(String baseUrl) {
        adapter = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RestClientWeatherAPI getInstance(Context context) {
        String baseUrl = System.getProperty(WEATHER_URL_SETTING, WEATHER_URL);
        // with the closing slash, so that a cached client for another port that begins alike is not kept
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        if (instance == null || !instance.adapter.baseUrl().toString().startsWith(baseUrl))
            instance = new RestClientWeatherAPI(baseUrl);
        return instance;
    }

    public Retrofit getAdapter() {
        return adapter;
    }
}
