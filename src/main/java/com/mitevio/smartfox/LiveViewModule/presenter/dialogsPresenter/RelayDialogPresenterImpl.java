/*
 * Sends relay changes for one device to the server and reports the outcome to a relay dialog view.
 * Each public method builds a string form map with the device mac and the stored auth key. It then
 * shows the view's loader under a tag and enqueues an asynchronous call through the gateway
 * created in the constructor. The callback turns a non-null body whose status is "OK" into
 * onSuccess. Every other response, and a transport failure, becomes onError with the same tag, so
 * the view can tell which request finished.
 */
package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LiveViewModule.gateway.LiveviewGateway;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelayDialogPresenterImpl extends MVPPresenter<LiveviewDialogsContract.RelayDialogView> implements LiveviewDialogsContract.LiveviewRelaysDialogPresenter {

    /**
     * Tags passed with every showLoader, onSuccess and onError call so the view can match a result
     * to its request: state toggles use the first, label edits the second.
     */
    public static final String TAG_RELAY_STATE_CHANGE = "TAG_RELAY_STATE_CHANGE";
    public static final String TAG_RELAY_LABEL_CHANGE = "TAG_RELAY_LABEL_CHANGE";

    Context context;
    LiveviewGateway liveviewGateway;

    public RelayDialogPresenterImpl(Context con) {
        this.context=con;
        // The gateway is built once from the shared RestClient adapter and reused by both methods.
        liveviewGateway= RestClient.getInstance(con).getAdapter().create(LiveviewGateway.class);
    }

    @Override
    public void onRelayStateChanged(String mac, int relayIndex, String state) {

        Map<String, String> body = new HashMap<>();
        body.put("mac", mac);
        // The token is read from preferences at call time, so a key stored after construction is
        // still picked up.
        body.put("token", PreferenceHelper.with(context).getString("auth_key"));
        // The key name carries the relay number as given, e.g. relayIndex 2 with state "1" sends
        // relay2state=1; no range check is made here.
        body.put("relay"+ relayIndex +"state", state);
        // The loader is shown before enqueueing, so the view is already in its loading state when
        // either callback runs.
        getView().showLoader(TAG_RELAY_STATE_CHANGE,context.getString(R.string.message_processing) );
        liveviewGateway.updateRelayStates(body)
                .enqueue(new Callback<GenericServerResponse<RelayItem>>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse<RelayItem>> call, Response<GenericServerResponse<RelayItem>> response) {
                        // Both a null body, as Retrofit gives for a non-2xx reply, and a body with
                        // any other status count as failure.
                        if(response.body() != null && "OK".equals(response.body().getStatus())){
                            // Each view call is wrapped so an exception thrown while notifying the
                            // view is printed and dropped instead of escaping the network
                            // callback.
                            try {
                                getView().onSuccess(TAG_RELAY_STATE_CHANGE,context.getString(R.string.alert_success));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {

                            try {
                                getView().onError(TAG_RELAY_STATE_CHANGE,context.getString(R.string.alert_failed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericServerResponse<RelayItem>> call, Throwable t) {
                        try {
                            getView().onError(TAG_RELAY_STATE_CHANGE,context.getString(R.string.alert_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onRelayDialogSubmit(String mac, ArrayList<RelayItem> relayDetails) {

        Map<String, String> body = new HashMap<>();
        body.put("mac", mac);
        body.put("token", PreferenceHelper.with(context).getString("auth_key"));

        // Labels are numbered from 1 by list position: index 0 becomes relay1name, index 1
        // relay2name; an empty list sends only mac and token.
        for(int i=0;i<relayDetails.size();i++){
            body.put("relay"+(i+1)+"name", relayDetails.get(i).getLabel());
        }

        getView().showLoader(TAG_RELAY_LABEL_CHANGE,context.getString(R.string.message_processing) );
        liveviewGateway.updateLabelNames(body)
                .enqueue(new Callback<GenericServerResponse<RelayItem>>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse<RelayItem>> call, Response<GenericServerResponse<RelayItem>> response) {
                        if(response.body() != null && "OK".equals(response.body().getStatus())){
                            try {
                                getView().onSuccess(TAG_RELAY_LABEL_CHANGE,context.getString(R.string.alert_success));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                getView().onError(TAG_RELAY_LABEL_CHANGE,context.getString(R.string.alert_failed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericServerResponse<RelayItem>> call, Throwable t) {
                        try {
                            getView().onError(TAG_RELAY_LABEL_CHANGE,context.getString(R.string.alert_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
