/*
 * Loads the power report for the device selected in preferences and hands it to the view.
 * onPowerChartLoad shows a loader and stores the date and interval in fields. If no device is
 * selected, it first fetches the user's devices through DevicesManager, whose success callback
 * reads the selection again and sends the same request. The shared callbackLoadPowerData turns the
 * reply into onSuccess or onError. Before onSuccess, it pads every series with zero points so each
 * runs from the report's start to its end timestamp at the requested interval.
 */
package com.mitevio.smartfox.PowerModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.presenter.DevicesManager;
import com.mitevio.smartfox.DevicesModule.presenter.OnCallbackDeviceListResult;
import com.mitevio.smartfox.PowerModule.gateway.PowerGateway;
import com.mitevio.smartfox.PowerModule.model.DevicesItem;
import com.mitevio.smartfox.PowerModule.model.ResponsePowerData;
import com.mitevio.smartfox.PowerModule.model.ValuesItem;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PowerPresenterImpl extends MVPPresenter<PowerContract.LoadPowerChartData> implements PowerContract.PowerChartPresenter {
    Context context;
    PowerGateway powerGateway;
    DevicesGateway devicesGateway;
    DevicesManager devicesManager;
    ResponsePowerData responsePowerData;
    int interval;
    String date;
    String deviceId;

    public PowerPresenterImpl(Context context) {
        super();
        this.context = context;
        powerGateway = RestClient.getInstance(context).getAdapter().create(PowerGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);
        // Field initializers run before the constructor body, so onCallbackDeviceListResult is
        // already assigned when it is handed to DevicesManager here.
        devicesManager = new DevicesManager(context, onCallbackDeviceListResult);
    }

    private void onFetchDevices(String date, int interval) {
        // Stored because the device-list callback needs them after an asynchronous fetch, and the
        // padding step reuses interval later.
        this.date = date;
        this.interval = interval;
        /***
         * Get selected deviceId from preferences
         * If empty, then start fetching myDevices; power data is fetched after success response
         * */
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            Call<ResponsePowerData> powerDataCall = powerGateway.fetchPowerChartData(PreferenceHelper.with(context).getString("auth_key"), deviceId, date, interval);
            powerDataCall.enqueue(callbackLoadPowerData);
        } else {
            devicesManager.fetchMyDevices();
        }
    }

    @Override
    public void onPowerChartLoad(String deviceId, String date, int interval) {
        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(date, interval);
    }

    OnCallbackDeviceListResult onCallbackDeviceListResult = new OnCallbackDeviceListResult() {
        @Override
        public void onDeviceResultSuccess(List<Device> myDevices) {
            deviceId = PreferenceHelper.with(context).getString("selected_device");
            // Uses the date and interval saved by onFetchDevices, so it relies on that call having
            // run for this load.
            powerGateway.fetchPowerChartData(PreferenceHelper.with(context).getString("auth_key"), deviceId, date, interval)
                    .enqueue(callbackLoadPowerData);
        }

        @Override
        public void onDeviceResultFailure(String message) {
            getView().onError(message);
        }
    };
    Callback<ResponsePowerData> callbackLoadPowerData = new Callback<ResponsePowerData>() {
        @Override
        public void onResponse(Call<ResponsePowerData> call, Response<ResponsePowerData> response) {
            // Only a successful HTTP reply with a body whose status is "OK" reaches onSuccess; a
            // non-OK status, an empty body or an unsuccessful code all report
            // alert_server_response_null.
            if (response.isSuccessful()) {
                ResponsePowerData responsePowerData = response.body();
                if (responsePowerData != null) {
                    if (responsePowerData.getStatus().equals("OK")) {
                        try {
                            // An exception from padding or onSuccess ends the load with an error,
                            // unless the view is gone.
                            getView().onSuccess(getOrderedResponseData(responsePowerData));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getView() != null) getView().onError(context.getString(R.string.alert_server_response_null));
                        }
                    } else {
                        try {
                            getView().onError(context.getString(R.string.alert_server_response_null));
                        } catch (Exception e) {
                            getView().onError(context.getString(R.string.error_no_data));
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
        public void onFailure(Call<ResponsePowerData> call, Throwable t) {
            // A failed call with no HTTP reply at all reports error_no_data instead.
            try {
                getView().onError(context.getString(R.string.error_no_data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pads each device series and the two total series in place, so the lists in the parsed
     * response must be mutable; the returned object is the same one passed in.
     */
    private ResponsePowerData getOrderedResponseData(ResponsePowerData responsePowerData1) {

        long startTime = responsePowerData1.getData().getStartTimestamp();
        long endTime = responsePowerData1.getData().getEndTimestamp();

        if (responsePowerData1.getData().getDevices() != null && !responsePowerData1.getData().getDevices().isEmpty()) {
            for (DevicesItem item : responsePowerData1.getData().getDevices()) {
                if (item.getValues() != null && !item.getValues().isEmpty()) {
                    // Leading padding is computed before it is inserted and trailing padding
                    // after, from the list's last element, which the leading insert does not
                    // change.
                    item.getValues().addAll(0, getLeadingPadding(startTime, item.getValues(), interval));
                    item.getValues().addAll(getTrailingPadding(endTime, item.getValues(), interval));
                }
            }
        }

        responsePowerData1.getData().getGesamtverbrauch().getValues().addAll(0, getLeadingPadding(startTime, responsePowerData1.getData().getGesamtverbrauch().getValues(), interval));
        responsePowerData1.getData().getGesamtverbrauch().getValues().addAll(getTrailingPadding(endTime, responsePowerData1.getData().getGesamtverbrauch().getValues(), interval));

        responsePowerData1.getData().getProduktion().getValues().addAll(0, getLeadingPadding(startTime, responsePowerData1.getData().getProduktion().getValues(), interval));
        responsePowerData1.getData().getProduktion().getValues().addAll(getTrailingPadding(endTime, responsePowerData1.getData().getProduktion().getValues(), interval));

        return responsePowerData1;
    }

    /**
     * Emits zero points from startTimestamp up to, but not including, the first real timestamp,
     * stepping by interval minutes in milliseconds. For example, start 0 and interval 15 give a
     * step of 900000, so a first point at 2700000 yields padding at 0, 900000 and 1800000. An
     * empty list yields none, and interval must be positive or the loop never ends.
     */
    private List<ValuesItem> getLeadingPadding(long startTimestamp, List<ValuesItem> list, int interval) {
        List<ValuesItem> listNew = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            long timestamp = startTimestamp;
            while (timestamp < list.get(0).getTimestamp()) {
                ValuesItem valuesItem = new ValuesItem();
                valuesItem.setTimestamp(timestamp);
                valuesItem.setValue(0d);
                listNew.add(valuesItem);
                timestamp = timestamp + (interval * 60 * 1000);
            }
        }

        return listNew;
    }

    /**
     * Steps forward from the last real timestamp and appends a zero point after each step while
     * the previous timestamp was before endTimestamp, so the last added point can pass the end.
     * For example, last point 3600000, end 5000000 and step 900000 append 4500000 and 5400000; a
     * last point at or after the end adds nothing.
     */
    private List<ValuesItem> getTrailingPadding(long endTimestamp, List<ValuesItem> list, int interval) {
        List<ValuesItem> listNew = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            long timestamp = list.get(list.size() - 1).getTimestamp();
            while ((timestamp < endTimestamp)) {
                timestamp = timestamp + (interval * 60 * 1000);

                ValuesItem valuesItem = new ValuesItem();
                valuesItem.setTimestamp(timestamp);
                valuesItem.setValue(0d);
                listNew.add(valuesItem);
            }
        }

        return listNew;
    }

}
