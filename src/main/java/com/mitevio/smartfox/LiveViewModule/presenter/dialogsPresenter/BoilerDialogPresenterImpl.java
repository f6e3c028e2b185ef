/*
 * Sends a boiler change for one device and reports the outcome to a dialog view. A submit fires
 * two independent requests. One posts a map of mac, token, boiler name, percent and state to
 * updateLabelNames, and its callbacks do nothing. The other sends token, mac, percent and state to
 * updateBoiler, and only its answer reaches the view.
 */
package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LiveViewModule.gateway.LiveviewGateway;
import com.mitevio.smartfox.LiveViewModule.model.ModeStatus;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoilerDialogPresenterImpl extends MVPPresenter<LiveviewDialogsContract.LiveviewDialogView>
        implements LiveviewDialogsContract.LiveviewBoilerDialogPresenter {

    Context context;

    LiveviewGateway liveviewGateway;
    public static final String TAG_BOILER_CHANGE = "TAG_BOILER_CHANGE";

    public BoilerDialogPresenterImpl(Context context) {
        this.context = context;
        liveviewGateway = RestClient.getInstance(context).getAdapter().create(LiveviewGateway.class);

    }

    @Override
    public void onBoilerDialogSubmit(String mac, String boilerName, String percent, String state) {
        // The loader gets an empty message here and again before the requests are sent.
        getView().showLoader("");


        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mac", mac);
        // The token is read from preferences on every submit, so the current login is used.
        hashMap.put("token", PreferenceHelper.with(context).getString("auth_key"));
        hashMap.put("boilername", boilerName);
        // percent is already a String, so valueOf passes it through unchanged, except that null
        // becomes the text "null".
        hashMap.put("percent", String.valueOf(percent));
        hashMap.put("state", state);

        new Gson().toJson(hashMap);
        getView().showLoader("");


        // This label request and the boiler update below run in parallel; they may finish in
        // either order, and only the second one's answer reaches the view.
        liveviewGateway.updateLabelNames(hashMap).enqueue(new Callback<GenericServerResponse<RelayItem>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<RelayItem>> call, Response<GenericServerResponse<RelayItem>> response) {

            }

            @Override
            public void onFailure(Call<GenericServerResponse<RelayItem>> call, Throwable t) {

            }
        });

        liveviewGateway.updateBoiler(PreferenceHelper.with(context).getString("auth_key"), mac, percent, state)
                .enqueue(new Callback<GenericServerResponse<ModeStatus>>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse<ModeStatus>> call, Response<GenericServerResponse<ModeStatus>> response) {
                        GenericServerResponse<ModeStatus> genericServerResponse = response.body();

                        new Gson().toJson(genericServerResponse);
                        // The status check ignores case, so "OK" and "ok" both count as success.
                        // Retrofit gives a null body for non-2xx answers, which leads to the
                        // failure message.
                        if (genericServerResponse != null && "OK".equalsIgnoreCase(genericServerResponse.getStatus())) {
                            getView().onSuccess(context.getString(R.string.alert_success));
                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericServerResponse<ModeStatus>> call, Throwable t) {

                        // A network failure shows the server-response message, not the
                        // failed-update message used above.
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                });
    }
}
