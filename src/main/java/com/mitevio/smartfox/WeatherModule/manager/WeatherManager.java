/*
 * Requests current weather for a location and publishes the result as a sticky EventBus event.
 * getWeather skips points within 500 metres of the last requested point, which is held in static
 * fields shared by all instances. Otherwise it uses the weather key held by ApiKeyHolderSingleton,
 * or, when none is held, asks an ApiKeyManager for one and calls the API from its callback.
 * callWeatherApi reads the key from the singleton again each time it runs.
 */
package com.mitevio.smartfox.WeatherModule.manager;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.mitevio.smartfox.HomeModule.ApiKeyDataCallBack;
import com.mitevio.smartfox.HomeModule.ApiKeyHolderSingleton;
import com.mitevio.smartfox.HomeModule.ApiKeyManager;
import com.mitevio.smartfox.WeatherModule.gateway.OpenWeatherGateway;
import com.mitevio.smartfox.WeatherModule.model.ResponseWeather;
import com.mitevio.smartfox.WeatherModule.networkLayer.RestClientWeatherAPI;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherManager implements ApiKeyDataCallBack {

    Context context;
    OpenWeatherGateway openWeatherGateway;

    /**
     * Static, so the last requested point is shared across instances. Because it starts at 0,0, a
     * first request within 500 m of latitude 0, longitude 0 is skipped.
     */
    public static double REQUESTED_LAT = 0.0;
    public static double REQUESTED_LON = 0.0;
    public static double MIN_DISTANCE_TO_CHECK = 500.0;

    ApiKeyManager apiKeyManager;


    public WeatherManager(Context context) {
        this.context = context;
        openWeatherGateway = RestClientWeatherAPI.getInstance(context).getAdapter().create(OpenWeatherGateway.class);
    }

    public void getWeather(double lat,double lon){
        //do nothing if distance to latest call is too small
        float[] distance = new float[1];
        // Writes the distance in metres into distance[0].
        Location.distanceBetween(lat, lon, REQUESTED_LAT, REQUESTED_LON, distance);
        if (distance[0] < MIN_DISTANCE_TO_CHECK) {
            return;
        }
        // The point is recorded before the key check and the request. A request that later fails
        // still blocks new requests within 500 m of this point.
        REQUESTED_LAT = lat;
        REQUESTED_LON = lon;

        //check for key
        String currentKey = ApiKeyHolderSingleton.getInstance().getWeatherKey();
        if (currentKey == null || currentKey.isEmpty()) {
            Log.v("WeatherManager", "FAILED NULL");
            // This callback calls the API whatever keyFromServer says, unlike this class's own
            // onDataAvailable, which requires the flag to be true.
            ApiKeyDataCallBack apiKeyDataCallBack = new ApiKeyDataCallBack() {
                @Override
                public void onDataAvailable(double lat, double lon, boolean keyFromServer) {
                    callWeatherApi(lat, lon);
                }
            };
            apiKeyManager = new ApiKeyManager(context, apiKeyDataCallBack);
            apiKeyManager.getKeyFromServer(lat, lon, true);
        } else {
            Log.v("WeatherManager", "" + currentKey);
            callWeatherApi(lat, lon);
        }

    }

    public void callWeatherApi(double lat, double lon) {
        // The key is not passed in; it is read from the singleton when this call is made.
        openWeatherGateway.fetchWeather(ApiKeyHolderSingleton.getInstance().getWeatherKey(),lat,lon).enqueue(new Callback<ResponseWeather>() {
            @Override
            public void onResponse(Call<ResponseWeather> call, Response<ResponseWeather> response) {
                try {
                    // A sticky post keeps the latest ResponseWeather for subscribers that register
                    // later. Any exception thrown while posting is caught and ignored.
                    EventBus.getDefault().postSticky(response.body());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseWeather> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onDataAvailable(double lat, double lon, boolean refresh) {
        if (refresh) {
            callWeatherApi(lat, lon);
        }
    }
}
