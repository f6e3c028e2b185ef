/*
 * Fetches the category tree for the categories dialog and reports back to the attached view.
 * loadCategories shows the loader, then either queries categories for the given MAC or falls back
 * to onFetchDevices. That method reads the JSON device list cached in preferences under "devices";
 * if the cache is empty, it asks the server for the user's devices, caches them and uses the first
 * one. The auth key is read from preferences for each request, and the view's onSuccess or onError
 * is the end point of each request path.
 */
package com.mitevio.smartfox.DashboardModule.presenter.dialogsPresenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DashboardModule.gateway.DashBoardGateway;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.Categories;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.model.WrapperDevice;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for the categories dialog. It resolves which device MAC to query (the argument, the
 * cached device list, or the server's device list) and routes every categories result through
 * callbackCategories.
 */
public class DashCategoriesDialogPresenterImpl extends MVPPresenter<DashboardDialogsContract.DashboardCatagoryView>
        implements DashboardDialogsContract.DashboardCategoryDialogPresenter {
    Context context;
    /**
     * Static, so shared by every presenter instance; it is overwritten with the first device's MAC
     * each time onFetchDevices picks a device.
     */
    private static String DEVICE_ID;
    DevicesGateway devicesGateway;
    DashBoardGateway dashBoardGateway;

    public DashCategoriesDialogPresenterImpl(Context context) {
        this.context = context;
        // Both gateways are built from the same RestClient adapter; the kept context also serves
        // the preference and string-resource lookups below.
        dashBoardGateway = RestClient.getInstance(context).getAdapter().create(DashBoardGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter().create(DevicesGateway.class);
    }


    @Override
    public void loadCategories(String deviceMac) {

        // The loader is shown before either branch, and the view hides it again only in onSuccess
        // or onError.
        getView().showLoader(context.getString(R.string.message_processing));
        // Null and empty count alike as "no device chosen", e.g. a dialog opened without the MAC
        // extra arrives here with null.
        if (deviceMac == null || deviceMac.isEmpty()) {
            onFetchDevices();
        } else {
            String auth_key = PreferenceHelper.with(context).getString("auth_key");
            dashBoardGateway.fetchCategories(auth_key, deviceMac).enqueue(callbackCategories);
        }

    }


    public void onFetchDevices() {
        // The TypeToken keeps the generic List<Device> type at runtime so Gson builds Device
        // objects rather than generic maps.
        Type deviceListType = new TypeToken<List<Device>>() {
        }.getType();
        Gson gson = new Gson();
        String json = PreferenceHelper.with(context).getString("devices");
        // Gson returns null for a null or empty JSON string, so a missing cache falls into the
        // server branch below.
        List<Device> deviceList = gson.fromJson(json, deviceListType);

        if (deviceList == null || deviceList.isEmpty()) {
            String auth_key = PreferenceHelper.with(context).getString("auth_key");
            devicesGateway.fetchMyDevices(auth_key).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                    GenericServerResponse<WrapperDevice> wrapper = response.body();
                    if (wrapper != null) {
                        // The status is compared case-sensitively with "OK"; any other status, or
                        // missing content, is reported as alert_failed.
                        if (wrapper.getStatus().equals("OK") && wrapper.getContent() != null) {
                            WrapperDevice wrapperDevice = wrapper.getContent();
                            List<Device> devices = wrapperDevice.getDevices();
                            // A successful reply with no devices ends with error_no_devices and
                            // sends no categories request.
                            if (devices == null || devices.isEmpty()) {
                                getView().onError(context.getString(R.string.error_no_devices));
                                return;
                            }
                            // The fetched list is written back under "devices", so the next
                            // onFetchDevices call takes the cached branch and skips this request.
                            PreferenceHelper.with(context)
                                    .set("devices", new Gson().toJson(devices));
                            // Only the first device counts: with devices [A, B], categories are
                            // fetched for A's MAC.
                            DEVICE_ID = devices.get(0).getMacAddress();
                            dashBoardGateway.fetchCategories(PreferenceHelper.with(context)
                                    .getString("auth_key"), devices.get(0).getMacAddress()).enqueue(callbackCategories);

                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            }
                        }
                    } else {
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                }

                @Override
                public void onFailure(Call<GenericServerResponse<WrapperDevice>> call, Throwable t) {
                    // Network or conversion failures while loading devices are shown as
                    // alert_failed.
                    getView().onError(context.getString(R.string.alert_failed));
                }
            });

        } else {
            // Cached branch: the same first-device rule as the server branch, with no network call
            // for devices.
            DEVICE_ID = deviceList.get(0).getMacAddress();
            String auth_key = PreferenceHelper.with(context).getString("auth_key");
            dashBoardGateway.fetchCategories(auth_key,
                    deviceList.get(0).getMacAddress()).enqueue(callbackCategories);
        }

    }

    /**
     * One callback instance serves all three category requests, so a reply is handled the same way
     * whichever way the MAC was found.
     */
    Callback<GenericServerResponse<List<Categories>>> callbackCategories = new Callback<GenericServerResponse<List<Categories>>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<List<Categories>>> call, Response<GenericServerResponse<List<Categories>>> response) {
            // Non-2xx HTTP codes get the same alert_server_response_null message as an empty body.
            if (response.isSuccessful()) {
                GenericServerResponse<List<Categories>> responseList = response.body();
                if (responseList != null) {
                    // Only status "OK" hands the content to the view. Exceptions the view throws
                    // while handling it are caught and printed here instead of reaching Retrofit.
                    if (responseList.getStatus().equals("OK")) {
                        try {
                            getView().onSuccess(responseList.getContent());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            getView().onError(context.getString(R.string.alert_failed));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }
            } else {
                try {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<GenericServerResponse<List<Categories>>> call, Throwable t) {
            // Transport failures on the categories call become alert_failed, with any exception
            // from the view swallowed.
            try {
                getView().onError(context.getString(R.string.alert_failed));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


}
