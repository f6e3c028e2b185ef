/*
 * Downloads the language list and caches it. The constructor builds a Retrofit service from the
 * shared RestClient, fetchLanguages enqueues the call, and the callback saves the result as JSON
 * under the "languages" preference. An optional listener receives the list or a localized
 * connectivity error, but only if it is set before the reply arrives.
 */
package com.mitevio.smartfox.AppLaunchModule.manager;

import android.content.Context;

import com.mitevio.smartfox.AppLaunchModule.gateway.AppLaunchGateway;
import com.mitevio.smartfox.AppLaunchModule.model.Language;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppLaunchManager {
    Context context;
    AppLaunchGateway appLaunchGateway;
    LanguagesLoadViewInterface languagesLoadViewInterface;

    public AppLaunchManager(Context context) {
        this.context = context;
        appLaunchGateway = RestClient.getInstance(context).getAdapter().create(AppLaunchGateway.class);
    }

    public void setLanguagesLoadViewInterface(LanguagesLoadViewInterface languagesLoadViewInterface) {
        this.languagesLoadViewInterface = languagesLoadViewInterface;
    }

    public void startUpCalls() {
        fetchLanguages();
    }

    public void fetchLanguages() {
        appLaunchGateway.getLanguages().enqueue(callbackLanguages);
    }

    Callback<List<Language>> callbackLanguages = new Callback<List<Language>>() {
        @Override
        public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {
            // Runs for any HTTP reply, even an error status, where Retrofit's body() is null and
            // Gson writes it as the text null.
            PreferenceHelper.with(context).set("languages", new Gson().toJson(response.body()));
            if (languagesLoadViewInterface != null) languagesLoadViewInterface.onSuccess(response.body());
        }

        @Override
        public void onFailure(Call<List<Language>> call, Throwable t) {
            // Transport failures store nothing; only the listener hears of them.
            if (languagesLoadViewInterface != null) languagesLoadViewInterface.onError(context.getString(R.string.error_check_internet));
        }
    };
}
