/*
 * Fetches the map and weather API keys from the server, using the stored auth key. On success it
 * stores both keys in ApiKeyHolderSingleton and then calls back. The latitude, longitude and flag
 * given to getKeyFromServer are kept in fields and passed to the callback unchanged. The request
 * runs asynchronously through Retrofit's enqueue. A null body or a transport failure only logs,
 * and a non-OK status or null content returns silently, so the callback fires only on a full
 * success.
 */
package com.mitevio.smartfox.HomeModule;

import android.content.Context;
import android.util.Log;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.HomeModule.gateway.HomeModuleGateway;
import com.mitevio.smartfox.HomeModule.model.ApiKeyResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiKeyManager {

    private Context context;
    private ApiKeyDataCallBack keyDataCallBack;

    //for callbacks
    private double latitude, longitude;
    private Boolean isRequired;

    //interfaces
    private HomeModuleGateway homeModuleGateway;

    public ApiKeyManager(Context context, ApiKeyDataCallBack keyDataCallBack) {
        this.context = context;
        RestClient restClient = RestClient.getInstance(context);
        homeModuleGateway = restClient.getAdapter().create(HomeModuleGateway.class);
        this.keyDataCallBack = keyDataCallBack;
    }

    /**
     * The arguments live in fields rather than in the request's callback, so a later call replaces
     * the values that an earlier pending request will report.
     */
    public void getKeyFromServer(double latitude, double longitude, boolean isRequired) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.isRequired = isRequired;

        // The auth key comes from stored preferences, which HomeActivity's logout clears.
        String authKey = PreferenceHelper.with(context).getString("auth_key");
        homeModuleGateway.getKeyFromServer(authKey).enqueue(new Callback<GenericServerResponse<ApiKeyResponseBody>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<ApiKeyResponseBody>> call, Response<GenericServerResponse<ApiKeyResponseBody>> response) {
                GenericServerResponse<ApiKeyResponseBody> res = response.body();
                if (res != null) {
                    // A body whose status is anything other than "OK" stops here with no log and
                    // no callback. The status must be non-null, because equals is called on it.
                    if (res.getStatus().equals("OK")) {
                        if (res.getContent() != null) {
                            String googleKey = res.getContent().getGoogleKey();
                            String weatherKey = res.getContent().getOpenWeatherKey();
                            Log.v("ApiKeyManager", "GoogleKey received");
                            Log.v("ApiKeyManager", "weatherKey received");
                            // The keys are stored before the callback runs, so the callback can
                            // read them from the singleton, as HomeActivity's does.
                            ApiKeyHolderSingleton.getInstance().setGoogleKey(googleKey);
                            ApiKeyHolderSingleton.getInstance().setWeatherKey(weatherKey);
                            keyDataCallBack.onDataAvailable(ApiKeyManager.this.latitude, ApiKeyManager.this.longitude, ApiKeyManager.this.isRequired);
                        }
                    }

                } else {
                    Log.v("ApiKeyManager", "Null response ");
                }
            }

            @Override
            public void onFailure(Call<GenericServerResponse<ApiKeyResponseBody>> call, Throwable t) {

                Log.v("ApiKeyManager", "FAILED ");
            }
        });
    }
}
