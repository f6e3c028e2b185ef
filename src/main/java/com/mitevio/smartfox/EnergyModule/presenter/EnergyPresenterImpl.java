/*
 * Loads energy data for a date range and reports the result to a LoadEnergyData view.
 * onEnergyDataLoad shows the loader, and then onFetchDevices picks the device. It uses the MAC
 * address stored under selected_device if there is one; otherwise it requests the device list,
 * saves it and takes the first device. The energy request then runs with the auth key from
 * preferences, and callbackLoadEnergyData turns the reply into onSuccess or onError on the view.
 * The deviceId field is shared between these steps.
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
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnergyPresenterImpl extends MVPPresenter<EnergyContract.LoadEnergyData> implements EnergyContract.EnergyPresenter {

    EnergyGateway energyGateway;
    DevicesGateway devicesGateway;
    Context context;
    /**
     * Overwritten on every load, so it only ever holds the device of the latest request.
     */
    String deviceId;

    public EnergyPresenterImpl(Context context) {
        this.context = context;
        // Both Retrofit services are built once per presenter from the adapter of the RestClient
        // instance for this context.
        energyGateway = RestClient.getInstance(context).getAdapter().create(EnergyGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);
    }

    // Uses the stored device, or fetches the device list and selects the first one before loading energy data
    private void onFetchDevices(String fromDate, String toDate) {
        // The empty-string default means no device is stored. Any non-empty value is used as the
        // device id directly, with no check against the device list.
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            energyGateway.fetchEnergyData(PreferenceHelper.with(context).getString("auth_key"), deviceId, fromDate, toDate).enqueue(callbackLoadEnergyData);
            return;
        }
        // This runs only when no device is stored. The energy request is queued from inside this
        // response, so the two requests run one after the other and the device is known before the
        // second one starts.
        devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                final GenericServerResponse<WrapperDevice> wrapperDevices = response.body();
                // Retrofit returns a null body for non-2xx HTTP codes as well as for an empty
                // reply, so both cases end in the generic server error below.
                if (wrapperDevices != null) {
                    // Only a status of exactly OK with non-null content goes on. Any other status,
                    // or missing content, ends in the generic server error.
                    if (wrapperDevices.getStatus().equals("OK") && wrapperDevices.getContent() != null) {
                        List<Device> devices = wrapperDevices.getContent().getDevices();
                        // An empty or missing device list ends the load with the no-devices
                        // message, and nothing is stored in preferences.
                        if (devices == null || devices.isEmpty()) {
                            getView().onError(context.getString(R.string.error_no_devices));
                            return;
                        }
                        // Caches the whole list as JSON under devices, then stores the first
                        // device's MAC address as the selection, so later loads skip the device
                        // request. For example, if devices A and B come back, A's MAC address
                        // becomes selected_device.
                        PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));
                        deviceId = devices.get(0).getMacAddress();
                        PreferenceHelper.with(context).set("selected_device", deviceId);

                        // Uses the same callback as the stored-device path, so both routes report
                        // the energy result in the same way.
                        energyGateway.fetchEnergyData(PreferenceHelper.with(context).getString("auth_key"), deviceId, fromDate, toDate).enqueue(callbackLoadEnergyData);
                        return;
                    } else {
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
                // Network errors and conversion failures on the device request end the load with
                // the generic message, and no energy request is sent.
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        });
    }

    @Override
    public void onEnergyDataLoad(String deviceId, String fromDate, String toDate) {
        // Shows the loader before any request starts. onFetchDevices then makes either one network
        // call or two, depending on whether a device is stored.
        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(fromDate, toDate);
    }

    /**
     * Both device paths share this callback. A reply counts as a success only when the HTTP code
     * is 2xx, the body is non-null and the status is OK; every other outcome sends the generic
     * server-error text.
     */
    Callback<ResponseEnergy> callbackLoadEnergyData = new Callback<ResponseEnergy>() {
        @Override
        public void onResponse(Call<ResponseEnergy> call, Response<ResponseEnergy> response) {
            if (response.isSuccessful()) {
                final ResponseEnergy result = response.body();
                if (result != null) {
                    // The comparison is case-sensitive, so a status such as ok is treated as an
                    // error.
                    if (result.getStatus().equals("OK")) {
                        // Exceptions thrown by the view while it handles the result are printed
                        // and swallowed here, so they do not propagate out of the callback.
                        try {
                            getView().onSuccess(result);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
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
        public void onFailure(Call<ResponseEnergy> call, Throwable t) {
            try {
                getView().onError(context.getString(R.string.alert_server_response_null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
