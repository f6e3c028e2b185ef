/*
 * Presenter that loads the user's devices and changes the default device for a DeviceContract
 * view, always calling showLoader before the request. Both methods read the auth token from
 * preferences and enqueue calls on the gateway built in the constructor. A fetched list sets a
 * default selection if none is stored and caches the list as JSON under devices. A successful
 * default change stores the chosen MAC together with its three companion values. The view is
 * looked up again through getView inside each callback.
 */
package com.mitevio.smartfox.DevicesModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.model.UpdateDefaultMac;
import com.mitevio.smartfox.DevicesModule.model.WrapperDevice;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MydevicesPresenterImpl extends MVPPresenter<DeviceContract.MyDevicesView> implements DeviceContract.MyDevicesPresenter {

    DevicesGateway devicesGateway;
    Context context;

    public MydevicesPresenterImpl(Context context) {
        this.context = context;
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);
    }

    @Override
    public void fetchMyDevices() {
        // After this loader, every result reaches the view through onSuccess or onError.
        getView().showLoader(context.getString(R.string.message_processing));
        // The token is read from the auth_key preference at call time, and enqueue returns before
        // any callback runs.
        Call<GenericServerResponse<WrapperDevice>> res = devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key"));
        res.enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {

                GenericServerResponse<WrapperDevice> serverResponse = response.body();
                if (serverResponse != null) {
                    // The status must equal "OK" exactly, and content must be non-null; otherwise
                    // the else branch reports an error.
                    if (serverResponse.getStatus().equals("OK") && serverResponse.getContent() != null) {
                        List<Device> devices = serverResponse.getContent().getDevices();
                        // An OK reply with a null or empty list is an error, and the return skips
                        // selection and caching, so the stored selection and device cache stay as
                        // they were.
                        if (devices == null || devices.isEmpty()) {
                            getView().onError(context.getString(R.string.error_no_devices));
                            return;
                        }
                        // The first device's MAC becomes the selection only when nothing is
                        // selected yet.
                        if (PreferenceHelper.with(context).getString("selected_device", "").isEmpty()){
                            PreferenceHelper.with(context).set("selected_device", serverResponse.getContent().getDevices().get(0).getMacAddress());
                        }
                        // The view is told before the cache is written, so during onSuccess the
                        // devices preference still holds the previous list, if any.
                        getView().onSuccess(serverResponse.getContent().getDevices());
                        PreferenceHelper.with(context).set("devices", new Gson().toJson(serverResponse.getContent().getDevices()));
                    } else {
                        // A non-OK status or missing content shows the no-devices message; the
                        // catch falls back to the null-response message.
                        try {
                            getView().onError(context.getString(R.string.error_no_devices));
                        } catch (Exception e) {
                            e.printStackTrace();
                            getView().onError(context.getString(R.string.alert_server_response_null));
                        }
                    }
                } else {
                    // A missing body, as on an HTTP error, gets the same message as a transport
                    // failure.
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }

            }

            @Override
            public void onFailure(Call<GenericServerResponse<WrapperDevice>> call, Throwable t) {
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        });
    }

    @Override
    public void updateDefaultMac(final String macAddress, final String reg1, final String reg2, final String version) {
        getView().showLoader(context.getString(R.string.message_processing));
        // Only the token and MAC are sent. reg1, reg2 and version are kept locally, and only if
        // the server accepts the change.
        Call<GenericServerResponse<UpdateDefaultMac>> res = devicesGateway.updateDefaultMac(PreferenceHelper.with(context).getString("auth_key"), macAddress);
        res.enqueue(new Callback<GenericServerResponse<UpdateDefaultMac>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<UpdateDefaultMac>> call, Response<GenericServerResponse<UpdateDefaultMac>> response) {

                GenericServerResponse<UpdateDefaultMac> serverResponse = response.body();
                if (serverResponse != null) {
                    // Only an "OK" status counts. The view hears of success first, and then all
                    // four preferences are written.
                    if (serverResponse.getStatus().equals("OK")) {
                        getView().onSuccess(context.getString(R.string.alert_success));
                        // This replaces any existing selection, unlike the fetch path, which only
                        // fills an empty one.
                        PreferenceHelper.with(context).set("selected_device", macAddress);
                        PreferenceHelper.with(context).set("selected_device_reg_1", reg1);
                        PreferenceHelper.with(context).set("selected_device_reg_2", reg2);
                        PreferenceHelper.with(context).set("selected_device_version", version);
                    } else {
                        try {
                            // A rejected change reuses the no-devices message.
                            getView().onError(context.getString(R.string.error_no_devices));
                        } catch (Exception e) {
                            e.printStackTrace();
                            getView().onError(context.getString(R.string.alert_server_response_null));
                        }
                    }
                } else {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }

            }

            @Override
            public void onFailure(Call<GenericServerResponse<UpdateDefaultMac>> call, Throwable t) {
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        });
    }
}
