/*
 * Loads Tab2 energy data for a date string and a type code and reports the result to a
 * LoadEnergyDataTab2 view. onEnergyDataLoadTab2 shows the loader and hands off to onFetchDevices.
 * That method takes the device from the selected_device preference or, if none is stored, fetches
 * the device list, saves it and picks the first device. The request then goes to
 * fetchEnergyDataForTab2, and callbackLoadEnergyData maps the reply to onSuccess with a
 * ResponseEnergyTab2 or to onError. The flow matches EnergyPresenterImpl step for step; only the
 * request, the reply type and one fallback message differ.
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
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.ResponseEnergyTab2;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnergyPresenterTab2Impl extends MVPPresenter<EnergyContract.LoadEnergyDataTab2> implements EnergyContract.EnergyPresenterTab2 {
    EnergyGateway energyGateway;
    DevicesGateway devicesGateway;
    Context context;
    /**
     * Holds the device of the most recent load, because each call to onFetchDevices overwrites it.
     */
    String deviceId;

    public EnergyPresenterTab2Impl(Context context) {
        this.context = context;
        // Both services come from the RestClient adapter for the given context and are created
        // once per presenter.
        energyGateway = RestClient.getInstance(context).getAdapter().create(EnergyGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);
    }

    // Uses the stored device, or fetches the device list and selects the first one before loading energy data
    private void onFetchDevices(String date, int type) {
        // On a first run with no stored device, the empty default sends control to the device-list
        // request below. After one successful fetch, the stored MAC address is reused on every
        // later load.
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            // date and type pass to the gateway unchanged, and the reply goes to the shared
            // callback field.
            energyGateway.fetchEnergyDataForTab2(PreferenceHelper.with(context).getString("auth_key"), deviceId, date, type).enqueue(callbackLoadEnergyData);
            return;
        }
        // This request happens only on the empty-selection path. The Tab2 energy request is queued
        // from inside its response, so the device is known before that request starts.
        devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
            @Override
            public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                final GenericServerResponse<WrapperDevice> wrapperDevices = response.body();
                // Retrofit gives a null body for non-2xx codes, so an HTTP error on the device
                // request lands in the final else branch with the generic message.
                if (wrapperDevices != null) {
                    if (wrapperDevices.getStatus().equals("OK") && wrapperDevices.getContent() != null) {
                        List<Device> devices = wrapperDevices.getContent().getDevices();
                        // With no devices, the load stops here with the no-devices message and
                        // nothing is saved.
                        if (devices == null || devices.isEmpty()) {
                            getView().onError(context.getString(R.string.error_no_devices));
                            return;
                        }
                        // Saving the list and the first device's MAC address makes the next load
                        // take the short path at the top of this method.
                        PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));
                        deviceId = devices.get(0).getMacAddress();
                        PreferenceHelper.with(context).set("selected_device", deviceId);

                        energyGateway.fetchEnergyDataForTab2(PreferenceHelper.with(context).getString("auth_key"), deviceId, date, type).enqueue(callbackLoadEnergyData);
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
                // A failed device request ends the load, and the Tab2 energy request is never
                // sent.
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        });
    }

    @Override
    public void onEnergyDataLoadTab2(String deviceId, String date, int type) {
        // The loader is shown before the device step, which may make one network call or two.
        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(date, type);
    }

    /**
     * Counts a reply as a success only when the HTTP code is 2xx, the body parsed to a non-null
     * object and the status is exactly OK. Each failure route sends the generic server-error text.
     */
    private Callback<ResponseEnergyTab2> callbackLoadEnergyData = new Callback<ResponseEnergyTab2>() {
        @Override
        public void onResponse(Call<ResponseEnergyTab2> call, Response<ResponseEnergyTab2> response) {
            if (response.isSuccessful()) {
                final ResponseEnergyTab2 result = response.body();
                if (result != null) {
                    if (result.getStatus().equals("OK")) {
                        // If the view throws while handling the result, the exception is printed
                        // and swallowed here, so the callback returns normally.
                        try {
                            getView().onSuccess(result);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // If this onError call throws, the catch calls the view again with the
                        // alert_failed text instead of the server-error text.
                        try {
                            getView().onError(context.getString(R.string.alert_server_response_null));
                        } catch (Exception e) {
                            getView().onError(context.getString(R.string.alert_failed));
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
        public void onFailure(Call<ResponseEnergyTab2> call, Throwable t) {
            try {
                getView().onError(context.getString(R.string.alert_server_response_null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
