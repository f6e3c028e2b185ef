package com.mitevio.smartfox.BaseModule.networkLayer;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit adapter for its own server. The server address is the system property
 * "base_url" when it is set (tests and the README's start point it at the stand-in server), else
 * Constants.BASE_URL.
 */
public class RestClient {

    public static final String BASE_URL_SETTING = "base_url";
    private static RestClient instance;
    private final Retrofit adapter;

    private RestClient(String baseUrl) {
        adapter = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RestClient getInstance(Context context) {
        String baseUrl = System.getProperty(BASE_URL_SETTING, Constants.BASE_URL);
        // with the closing slash, so that a cached client for another port that begins alike is not kept
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        if (instance == null || !instance.adapter.baseUrl().toString().startsWith(baseUrl))
            instance = new RestClient(baseUrl);
        return instance;
    }

    public Retrofit getAdapter() {
        return adapter;
    }
}
