/*
 * Retrofit interface for a current-weather request. fetchWeather issues a GET to a relative path,
 * sends the app key and coordinates as query parameters, and returns a Call yielding
 * ResponseWeather.
 */
package com.mitevio.smartfox.WeatherModule.gateway;

import com.mitevio.smartfox.WeatherModule.model.ResponseWeather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenWeatherGateway {
    @GET(URL_WEATHER_API)
    Call<ResponseWeather> fetchWeather(
            @Query("appid") String appIdKey,
            @Query("lat") double lat,
            @Query("lon") double lon);


    String URL_WEATHER_API = "/data/2.5/weather";
}
