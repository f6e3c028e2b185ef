/*
 * Loads live and today readings for the selected device and hands them to the view, wrapped
 * together with the device id. The device id, register values and version come from preferences at
 * construction. When no device is selected, the device list is fetched first, and its listener
 * fills those fields and then sends the request that the isLiveData flag names. Live, demo and
 * today requests all finish in one callback. That callback parses the body, caches complete
 * answers per request path and reports to the view, or posts a sticky event when the view call
 * throws.
 */
package com.mitevio.smartfox.LiveViewModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.presenter.DevicesManager;
import com.mitevio.smartfox.DevicesModule.presenter.OnCallbackDeviceListResult;
import com.mitevio.smartfox.LiveViewModule.gateway.LiveviewGateway;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveviewPresenterImpl extends MVPPresenter<LiveviewContract.LoadLiveView> implements LiveviewContract.LiveviewPresenter {

    /**
     * Used for reading preferences and resource strings, both in the request methods and in the
     * callbacks.
     */
    Context context;

    /**
     * Retrofit service interfaces, created from the shared RestClient adapter in the constructor.
     */
    LiveviewGateway liveviewGateway;
    DevicesGateway devicesGateway;
    /**
     * Fetches the device list and answers through onCallbackDeviceListResult.
     */
    DevicesManager devicesManager;

    /**
     * Sent with every live, demo and today request; the device listener compares deviceId with
     * each device's MAC address.
     */
    private String deviceId;
    private String reg1;
    private String reg2;
    private String version;
    /**
     * Set by onFetchDevices and read by the device list listener to choose between the live and
     * the today request. It holds only the latest choice, so if two device fetches overlap, both
     * answers follow the last call.
     */
    boolean isLiveData = false;

    public LiveviewPresenterImpl(Context context) {
        this.context = context;
        liveviewGateway = RestClient.getInstance(context).getAdapter().create(LiveviewGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);

        // Field initializers run before the constructor body, so onCallbackDeviceListResult is
        // already assigned here even though it is declared further down.
        devicesManager = new DevicesManager(context, onCallbackDeviceListResult);

        // The device id defaults to an empty string so the isEmpty checks below never meet null.
        // The register and version values are read here, and again from the device list when no
        // device was selected yet; later changes to them are not seen by this instance.
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        reg1 = PreferenceHelper.with(context).getString("selected_device_reg_1");
        reg2 = PreferenceHelper.with(context).getString("selected_device_reg_2");
        version = PreferenceHelper.with(context).getString("selected_device_version");
    }

    /**
     * Sends the live request for the selected device, or fetches the device list first when none
     * is selected; this method shows no loader itself.
     */
    @Override
    public void onLiveLoad() {

        WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId = new Gson().fromJson(PreferenceHelper.with(context).getString("liveViewData"), WrapperLivedataWithDeviceId.class);

        if (!deviceId.isEmpty()) {

            // The user is parsed from its stored JSON on every load, so a change of login is seen
            // on the next call. The demo endpoint is used only when a stored user has the demo
            // flag set; with no stored user the regular endpoint is used.
            User user = new Gson().fromJson(PreferenceHelper.with(context).getString("user"), User.class);
            if (user != null) {

                if (user.isDemoLogin()) {

                    liveviewGateway.fetchLiveDataDemo(PreferenceHelper.with(context).getString("auth_key"), deviceId, reg1, reg2, version).enqueue(callbackLiveview);

                } else {

                    liveviewGateway.fetchLiveData(PreferenceHelper.with(context).getString("auth_key"), deviceId, reg1, reg2, version).enqueue(callbackLiveview);
                }
            } else {

                liveviewGateway.fetchLiveData(PreferenceHelper.with(context).getString("auth_key"), deviceId, reg1, reg2, version).enqueue(callbackLiveview);
            }


        } else {
            // no device selected yet: load the device list first
            onFetchDevices(true);
        }

    }

    /**
     * Shows the cached data at once, then the loader, then requests fresh data for today. Both
     * live and today responses go through callbackLiveview; today's are cached apart, under
     * "liveViewDataToday", so neither tab shows the other's values.
     */
    @Override
    public void onFetchToday() {

        WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId = new Gson().fromJson(PreferenceHelper.with(context).getString("liveViewDataToday"), WrapperLivedataWithDeviceId.class);

        if (wrapperLivedataWithDeviceId != null) {
            getView().onSuccess(wrapperLivedataWithDeviceId);
        }

        // Any exception from the view call is printed, and the request below is still sent.
        try {
            getView().showLoader(context.getString(R.string.message_processing));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!deviceId.isEmpty())

            liveviewGateway.fetchToday(
                    PreferenceHelper.with(context).getString("auth_key"),
                    deviceId,
                    reg1,
                    reg2,
                    version)
                    .enqueue(callbackLiveview);
        else {
            // Passing false makes the device listener send fetchToday instead of the live request.
            onFetchDevices(false);
        }
    }

    private void onFetchDevices(boolean isLiveData) {
        // Stored in the field because the device list answer arrives later, in the listener.
        this.isLiveData = isLiveData;
        devicesManager.fetchMyDevices();
    }

    OnCallbackDeviceListResult onCallbackDeviceListResult = new OnCallbackDeviceListResult() {
        @Override
        public void onDeviceResultSuccess(List<Device> deviceArrayList) {

            // After the device list arrives, the id is read again from preferences, and reg1, reg2
            // and version are taken from that device in the list.
            deviceId = PreferenceHelper.with(context).getString("selected_device");

            deviceId = PreferenceHelper.with(context).getString("selected_device");
            // If several devices match, the last one's values win. If none matches, reg1, reg2 and
            // version keep the values read in the constructor.
            for (Device device : deviceArrayList)
                if (deviceId.equals(device.getMacAddress())) {
                    reg1 = device.getReg1();
                    reg2 = device.getReg2();
                    version = device.getVersion();
                }

            PreferenceHelper.with(context).set("selected_device", deviceId);
            // Same endpoint choice as onLiveLoad: the demo endpoint is used only for a stored user
            // with the demo flag set.
            if (isLiveData) {
                User user = new Gson().fromJson(PreferenceHelper.with(context).getString("user"), User.class);
                if (user != null) {

                    if (user.isDemoLogin()) {

                        liveviewGateway.fetchLiveDataDemo(PreferenceHelper.with(context).getString("auth_key"), deviceId, reg1, reg2, version).enqueue(callbackLiveview);

                    } else {

                        liveviewGateway.fetchLiveData(PreferenceHelper.with(context).getString("auth_key"), deviceId, reg1, reg2, version).enqueue(callbackLiveview);
                    }
                } else {

                    liveviewGateway.fetchLiveData(PreferenceHelper.with(context).getString("auth_key"), deviceId, reg1, reg2, version).enqueue(callbackLiveview);
                }

            } else {
                liveviewGateway.fetchToday(
                        PreferenceHelper.with(context).getString("auth_key"),
                        deviceId,
                        reg1,
                        reg2,
                        version)
                        .enqueue(callbackLiveview);
            }
        }

        @Override
        public void onDeviceResultFailure(String message) {
            // The error reaches the view only while one is attached.
            if (getView() != null)
                getView().onError(message);
        }
    };

    /**
     * Shared by the live, demo and today requests, so all three produce the same wrapper; the
     * today answer is cached under its own entry.
     */
    private Callback<ResponseBody> callbackLiveview = new Callback<ResponseBody>() {


        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            // Retrofit counts 2xx codes as successful; any other code goes to the same error
            // message as a network failure.
            if (response.isSuccessful()) {
                LiveViewData serverResponse = null;


                try {
                    // string() reads the whole body. A null body throws NullPointerException,
                    // which is caught; serverResponse then stays null, so the error branch below
                    // runs.
                    serverResponse = new Gson().fromJson(response.body().string(), LiveViewData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (serverResponse != null) {
                    try {
                        WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId = new WrapperLivedataWithDeviceId();
                        wrapperLivedataWithDeviceId.setLiveviewData(serverResponse);
                        // The id is read from the field when the answer arrives, not when the
                        // request was sent.
                        wrapperLivedataWithDeviceId.setDeviceId(deviceId);
                        // cache only responses that carry location and timestamp
                        if (serverResponse.getLocation() != null && serverResponse.getTimestamp() != null) {
                            // The cache key follows the request path. For example, a fetchToday
                            // call whose encoded path equals URL_FETCH_TODAY is stored under
                            // "liveViewDataToday", while live and demo answers both go to
                            // "liveViewData".
                            PreferenceHelper.with(context).set(call.request().url().encodedPath().equals(LiveviewGateway.URL_FETCH_TODAY)
                                    ? "liveViewDataToday" : "liveViewData", new Gson().toJson(wrapperLivedataWithDeviceId));
                        }


                        getView().onSuccess(wrapperLivedataWithDeviceId);
                    } catch (Exception e) {
                        // If a view call throws, a fresh wrapper is posted as a sticky EventBus
                        // event. EventBus keeps sticky events, so a subscriber that registers
                        // later still receives the data.
                        WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId = new WrapperLivedataWithDeviceId();
                        wrapperLivedataWithDeviceId.setLiveviewData(serverResponse);
                        wrapperLivedataWithDeviceId.setDeviceId(deviceId);
                        EventBus.getDefault().postSticky(wrapperLivedataWithDeviceId);
                        e.printStackTrace();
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
                    // A non-2xx answer shows the same message as an unparseable body or a network
                    // failure.
                    getView().onError(context.getString(R.string.alert_server_response_null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            try {
                getView().onError(context.getString(R.string.alert_server_response_null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

}
