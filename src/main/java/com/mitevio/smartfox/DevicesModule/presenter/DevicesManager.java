/*
 * Fetches the device list outside any view and reports the outcome to an
 * OnCallbackDeviceListResult listener. The constructor builds the Retrofit gateway from the shared
 * RestClient. fetchMyDevices reads the auth token from preferences and enqueues the request. On a
 * valid, non-empty list it saves a default selection and a JSON device cache before calling
 * onDeviceResultSuccess. Every other outcome, including a transport failure, ends in
 * onDeviceResultFailure with a message from string resources.
 */
package com.mitevio.smartfox.DevicesModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.WrapperDevice;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevicesManager {

    DevicesGateway devicesGateway;
    /**
     * The callback reads this field when the response arrives, so a listener swapped in through
     * setOnCallbackDeviceListResult before then is the one that gets the result.
     */
    OnCallbackDeviceListResult onCallbackDeviceListResult;
    Context context;

    public DevicesManager(Context context, final OnCallbackDeviceListResult onCallbackDeviceListResult){
        this.context = context;
        this.onCallbackDeviceListResult = onCallbackDeviceListResult;
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);
    }

    public void setOnCallbackDeviceListResult(OnCallbackDeviceListResult onCallbackDeviceListResult){
        this.onCallbackDeviceListResult = onCallbackDeviceListResult;
    }

    public void fetchMyDevices() {
        // The token is read from the auth_key preference at call time. enqueue runs the request
        // asynchronously and returns at once.
        Call<GenericServerResponse<WrapperDevice>> res = devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key"));
        res.enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {

                GenericServerResponse<WrapperDevice> serverResponse = response.body();
                // A null body, which Retrofit returns for non-2xx responses, reaches the listener
                // as a failure.
                if (serverResponse != null) {
                    // Success needs the status to be exactly "OK" and a content object to be
                    // present; anything else falls to the else branch.
                    if (serverResponse.getStatus().equals("OK") && serverResponse.getContent() != null) {
                        // A null or empty list is reported with the no-devices message, so the
                        // success callback always receives at least one device.
                        if (serverResponse.getContent().getDevices() == null || serverResponse.getContent().getDevices().isEmpty()) {
                            onCallbackDeviceListResult.onDeviceResultFailure(context.getString(R.string.error_no_devices));
                        } else {
                            // The first device's MAC becomes the selection only when none is
                            // stored yet; an existing choice is kept even if that device is not in
                            // the new list.
                            if (PreferenceHelper.with(context).getString("selected_device", "").isEmpty()) {
                                PreferenceHelper.with(context).set("selected_device", serverResponse.getContent().getDevices().get(0).getMacAddress());
                            }
                            // The selection and the device cache are stored before the listener
                            // is called, so it can read them.
                            PreferenceHelper.with(context).set("devices", new Gson().toJson(serverResponse.getContent().getDevices()));
                            onCallbackDeviceListResult.onDeviceResultSuccess(serverResponse.getContent().getDevices());
                        }

                    }else {
                        // The try and the catch both report the same no-devices message.
                        try{
                            onCallbackDeviceListResult.onDeviceResultFailure( context.getString(R.string.error_no_devices));

                        }catch (Exception e){
                            e.printStackTrace();
                            onCallbackDeviceListResult.onDeviceResultFailure( context.getString(R.string.error_no_devices));

                        }

                    }
                } else {
                    onCallbackDeviceListResult.onDeviceResultFailure( context.getString(R.string.alert_server_response_null));
                }

            }

            @Override
            public void onFailure(Call<GenericServerResponse<WrapperDevice>> call, Throwable t) {
                // Network and conversion errors get the same message as a missing body.
                onCallbackDeviceListResult.onDeviceResultFailure( context.getString(R.string.alert_server_response_null));
            }
        });
    }

}
