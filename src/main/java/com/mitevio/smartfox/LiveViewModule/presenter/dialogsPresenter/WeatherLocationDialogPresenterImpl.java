/*
 * Sends a chosen weather location for one device to the server and reports the result to a dialog
 * view. onLocationSubmit shows the view's loader, then enqueues an update call through the gateway
 * built in the constructor. The callback separates three outcomes. An "OK" status gives onSuccess,
 * and a body with another status or a transport failure gives the generic failure message. A null
 * body gives a distinct server-response-null message.
 */
package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LiveViewModule.gateway.LiveviewGateway;
import com.mitevio.smartfox.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherLocationDialogPresenterImpl extends MVPPresenter<LiveviewDialogsContract.LiveviewDialogView> implements LiveviewDialogsContract.LiveviewWeatherLocationDialogPresenter {

    Context context;
    LiveviewGateway liveviewGateway;
    public WeatherLocationDialogPresenterImpl(Context con) {
        this.context = con;
        liveviewGateway= RestClient.getInstance(con).getAdapter().create(LiveviewGateway.class);
    }

    @Override
    public void onLocationSubmit(String mac, String locationName, double lat, double lng) {

        // The view's loader and result methods here take only a message, without the request tag
        // the relay view uses.
        getView().showLoader(context.getString(R.string.message_processing));
        // The stored auth key goes first; mac, name and coordinates are passed through unchanged.
        liveviewGateway.updateWeatherLocation(PreferenceHelper.with(context).getString("auth_key"),
                mac, locationName, lat, lng)
                .enqueue(new Callback<GenericServerResponse<GenericBody>>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse<GenericBody>> call, Response<GenericServerResponse<GenericBody>> response) {
                        GenericServerResponse<GenericBody> body = response.body();
                        // A null body is reported with its own message, so the user can tell an
                        // empty server reply from a refused update.
                        if (body != null) {
                            if ("OK".equals(body.getStatus())) {
                                // Exceptions from notifying the view are printed and swallowed so
                                // they never escape the Retrofit callback.
                                try {
                                    getView().onSuccess(context.getString(R.string.alert_success));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    getView().onError(context.getString(R.string.alert_failed));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<GenericServerResponse<GenericBody>> call, Throwable t) {
                        try {
                            getView().onError(context.getString(R.string.alert_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
