/*
 * Loads the energy data for the third energy tab and passes it to the attached view. A load first
 * shows a loader, then picks the device. If a device is already stored under "selected_device", it
 * is used as is. Otherwise the user's device list is fetched with the stored auth key, saved, and
 * its first device stored as the selection. Either way the energy request goes out with that
 * device id, the date and the date type. Its reply goes through one shared callback that turns an
 * OK status into onSuccess and every other outcome into onError with one generic message.
 */
package com.mitevio.smartfox.EnergyModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.model.WrapperDevice;
import com.mitevio.smartfox.EnergyModule.gateway.EnergyGateway;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnergyPresenterTab3Impl extends MVPPresenter<EnergyContract.LoadEnergyDataTab3>
        implements EnergyContract.EnergyPresenterTab3 {


    /**
     * Used for string resources, the preference store and the REST client.
     */
    Context context;
    EnergyGateway energyGateway;
    DevicesGateway devicesGateway;

    public EnergyPresenterTab3Impl(Context context) {
        this.context = context;

        // Both gateways are created once from the RestClient adapter and reused for every load.
        energyGateway = RestClient.getInstance(context).getAdapter().create(EnergyGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);


    }

    /**
     * Device id of the current load, written from preferences or from the fetched list before each
     * energy request.
     */
    String deviceId;

    @Override
    public void onEnergyDataLoadTab3(String deviceId, String date, int dateType) {

        // The loader is shown before the device is resolved, so it covers both the device-list
        // call and the energy call.
        getView().showLoader(context.getString(R.string.message_processing));

        // Date and date type go on unchanged to the energy request, whichever path picks the
        // device.
        onFetchDevices(date, dateType);

    }


    private void onFetchDevices(String date, int dateType) {

        //First use the cached device id, if any
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        // With a stored selection the device-list call is skipped entirely, and the return keeps
        // the second path from running.
        if (!deviceId.isEmpty()) {
            energyGateway.fetchEnergyDataForTab3(PreferenceHelper.with(context).getString("auth_key"), deviceId, date, dateType).enqueue(callbackLoadEnergyData);
            return;
        }

        devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {

                GenericServerResponse<WrapperDevice> serverResponse = response.body();
                if (serverResponse != null) {

                    // Only an OK status with non-null content counts here; anything else falls to
                    // the generic error below.
                    if (serverResponse.getStatus().equals("OK") && serverResponse.getContent() != null) {
                        List<Device> devices = serverResponse.getContent().getDevices();

                        // Without devices there is no id to request with, so the load stops here
                        // with an error and no energy call is made.
                        if (devices == null || devices.isEmpty()){
                            getView().onError(context.getString(R.string.error_no_devices));
                            return;
                        }

                        //set device list in preference
                        PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));


                        // The first device in server order is chosen and its MAC address serves as
                        // the device id. Storing it makes the next load take the shortcut above.
                        deviceId = devices.get(0).getMacAddress();
                        //select the first device
                        PreferenceHelper.with(context).set("selected_device", deviceId);

                        energyGateway.fetchEnergyDataForTab3(PreferenceHelper.with(context).getString("auth_key"), deviceId, date, dateType).enqueue(callbackLoadEnergyData);                    }

                    else {
                        try {

                            getView().onError(context.getString(R.string.alert_server_response_null));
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
            public void onFailure(Call<GenericServerResponse<WrapperDevice>> call, Throwable t) {
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        });
    }

    /**
     * Rest Interface callback
     */

    private Callback<GenericServerResponse<EnergyTab3Data>> callbackLoadEnergyData = new Callback<GenericServerResponse<EnergyTab3Data>>() {
        // One callback instance serves both request paths and keeps no per-request state.
        @Override
        public void onResponse(Call<GenericServerResponse<EnergyTab3Data>> call, Response<GenericServerResponse<EnergyTab3Data>> response) {
            // Non-2xx replies skip the body and report the generic error.
            if (response.isSuccessful()) {
                GenericServerResponse<EnergyTab3Data> serverResponse = response.body();
                if (serverResponse != null) {

                    // The status text must be exactly "OK"; any other value counts as a failure
                    // even with a 2xx reply.
                    if (serverResponse.getStatus().equals("OK")) {

                        try {
                            // The view receives the whole wrapper, not only its content. An
                            // exception thrown by the view is printed and otherwise dropped.
                            getView().onSuccess(serverResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {

                            getView().onError(context.getString(R.string.alert_server_response_null));
                        } catch (Exception e) {

                            getView().onError(context.getString(R.string.alert_server_response_null));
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
            } else {
                try {

                    getView().onError(context.getString(R.string.alert_server_response_null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<GenericServerResponse<EnergyTab3Data>> call, Throwable t) {

            try {

                // Network and parsing failures end the same way as a bad status, with the same
                // generic message.
                getView().onError(context.getString(R.string.alert_server_response_null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
