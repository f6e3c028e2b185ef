/*
 * Presenter behind the dashboard screen, serving four view requests: load for a date range, delete
 * an entry, add an entry and reorder entries. Each request shows a loader and then takes the
 * device id stored under "selected_device". It calls the matching dashboard endpoint with the
 * stored "auth_key". When no device is stored, it first fetches the user's devices, caches them as
 * JSON, selects the first one and then makes the same dashboard call. Results return through
 * shared Retrofit callback fields that route to the view's success or error methods. The deviceId
 * field is shared by all four paths and rewritten on every request.
 */
package com.mitevio.smartfox.DashboardModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.DashboardModule.gateway.DashBoardGateway;
import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;
import com.mitevio.smartfox.DashboardModule.model.ResponseDashboard;
import com.mitevio.smartfox.DevicesModule.gateway.DevicesGateway;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.model.WrapperDevice;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getView() comes from MVPPresenter and returns the attached DashboardContract.LoadDashBoard view;
 * every result below is delivered through it.
 */
public class DashboardPresenterImpl extends MVPPresenter<DashboardContract.LoadDashBoard> implements DashboardContract.DashboardPresenter {

    /**
     * Both gateways are Retrofit service proxies built once in the constructor and reused for
     * every request.
     */
    DashBoardGateway dashBoardGateway;
      DevicesGateway devicesGateway;
    /**
     * Used for every localized message and for each PreferenceHelper read or write, so it must
     * stay valid for as long as requests can complete.
     */
    Context context;

    /**
     * Both proxies are created from the same adapter returned by RestClient.getInstance(context),
     * so they share its base configuration.
     */
    public DashboardPresenterImpl(Context context) {
        this.context = context;
        dashBoardGateway = RestClient.getInstance(context).getAdapter()
                .create(DashBoardGateway.class);
        devicesGateway = RestClient.getInstance(context).getAdapter()
                .create(DevicesGateway.class);
    }


    /**
     * The loader is shown before any network work starts; the dashboard itself reaches the view
     * later through callbackLoadDashboard, after one or two asynchronous calls.
     */
    @Override
    public void onDashboardLoad(String macAddress, String startDate, String endDate) {

        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(startDate,endDate);

    }

    /**
     * Written at the start of every onFetchDevices overload and again when the first fetched
     * device is chosen; it always holds the id of the most recent request.
     */
    String deviceId;
    /**
     * Shared by both branches of the date-range overload, so a dashboard fetched directly or after
     * device discovery ends in the same handling.
     */
    Callback<ResponseDashboard> callbackLoadDashboard = new Callback<ResponseDashboard>() {
        @Override
        public void onResponse(Call<ResponseDashboard> call, Response<ResponseDashboard> response) {
            // A non-2xx status and a 2xx response with an empty body both give the view the same
            // server-response-null message.
            if (response.isSuccessful()) {
                ResponseDashboard dashboard = response.body();
                if (dashboard != null) {
                    // Posted sticky before the view is told, so a subscriber registered later
                    // still receives the last loaded dashboard even if the view call below throws.
                    EventBus.getDefault().postSticky(dashboard);
                    // Each view call here is wrapped so that any exception from getView() or the
                    // view method is printed rather than thrown out of the callback.
                    try {
                        getView().onSuccess(dashboard);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            } else {
                try {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseDashboard> call, Throwable t) {
            // Transport-level failures, such as no connection or a timeout, produce the generic
            // failure message rather than the null-response one.
            try {
                getView().onError(context.getString(R.string.alert_failed));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };


    /**
     * The loader is shown first; the delete result arrives through deleteEntryCallback once a
     * device id has been resolved.
     */
    @Override
    public void onDashboardEntryDelete(String macAddress,String entryCode) {
        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(entryCode);
    }

    /**
     * The single new entry is sent through the same endpoint as a reorder; the overload below
     * wraps it in a one-element list.
     */
    @Override
    public void onDashboardAddEntry(String macAddress, AddNewDashboardEntry addNewDashboardEntry) {
        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(addNewDashboardEntry);

    }

    /**
     * The whole reordered list is sent in one request, and the result goes to
     * reOrderEntryCallback, which reports errors through onErrorReorder.
     */
    @Override
    public void onDashboardReorder(String macAddress, List<AddNewDashboardEntry> reorderedEntries) {
        getView().showLoader(context.getString(R.string.message_processing));
        onFetchDevices(reorderedEntries);
    }


    // Without a selected device, the user's devices are fetched first and the first one is selected.
    private void onFetchDevices(String startDate,String endDate) {
        // An absent preference falls back to "", so an empty stored value is treated the same as
        // no selection and triggers device discovery.
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            dashBoardGateway.fetchDashboard(PreferenceHelper.with(context).getString("auth_key"), deviceId,startDate,endDate).enqueue(callbackLoadDashboard);
        } else {
            // Device discovery only happens on this branch, so it runs at most once per stored
            // selection.
            devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                    GenericServerResponse<WrapperDevice> body = response.body();
                    if (body != null) {
                        // The status must match "OK" exactly and content must be present before
                        // the device list is read; anything else falls through to the failure
                        // message.
                        if (body.getStatus().equals("OK") && body.getContent() != null) {
                            List<Device> devices = body.getContent().getDevices();
                            // Both a missing list and an empty list end here, with no dashboard
                            // call made.
                            if (devices == null || devices.isEmpty()) {
                                getView().onError(context.getString(R.string.error_no_devices));
                            } else {
                                // Order matters: the device list is cached and the first device's
                                // MAC address saved as the selection before the dashboard call.
                                // With devices [A, B], A's MAC becomes "selected_device", and
                                // every later request takes the direct branch above.
                                PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));
                                deviceId = devices.get(0).getMacAddress();
                                PreferenceHelper.with(context).set("selected_device",deviceId);
                                dashBoardGateway.fetchDashboard(PreferenceHelper.with(context).getString("auth_key"), deviceId,startDate,endDate).enqueue(callbackLoadDashboard);
                            }

                        } else {
                            // If showing the failure message throws, the exception is printed and
                            // the view is asked once more with the null-response message; that
                            // second call is not guarded.
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception ex){
                                ex.printStackTrace();
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            }
                        }
                    } else {
                        // Retrofit returns a null body for non-2xx responses, so HTTP errors and
                        // empty successful replies both end here.
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                }

                @Override
                public void onFailure(Call<GenericServerResponse<WrapperDevice>> call, Throwable t) {
                    // Unlike callbackLoadDashboard, the view calls in this discovery callback are
                    // not wrapped, except the one above.
                    getView().onError(context.getString(R.string.alert_failed));
                }
            });
        }

    }


    /**
     * Resolves the device the same way as the date-range overload, then deletes entryCode on that
     * device; the outcome goes to deleteEntryCallback.
     */
    private void onFetchDevices(String entryCode) {
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            dashBoardGateway.deleteDashboardEntry(PreferenceHelper.with(context).getString("auth_key"), deviceId,entryCode).enqueue(deleteEntryCallback);
        } else {
            devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                    GenericServerResponse<WrapperDevice> body = response.body();
                    if (body != null) {
                        if (body.getStatus().equals("OK") && body.getContent() != null) {
                            List<Device> devices = body.getContent().getDevices();
                            if (devices == null || devices.isEmpty()) {
                                getView().onError(context.getString(R.string.error_no_devices));
                            } else {
                                PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));
                                deviceId = devices.get(0).getMacAddress();
                                PreferenceHelper.with(context).set("selected_device",deviceId);
                                // entryCode is captured from the enclosing call, so the entry
                                // deleted after discovery is the one originally requested.
                                dashBoardGateway.deleteDashboardEntry(PreferenceHelper.with(context).getString("auth_key"), deviceId,entryCode).enqueue(deleteEntryCallback);
                            }

                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception ex){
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
                    getView().onError(context.getString(R.string.alert_failed));
                }
            });
        }

    }

    /**
     * The list is built before the branch, so the direct path and the post-discovery path both
     * send the same JSON array holding exactly one entry.
     */
    private void onFetchDevices(AddNewDashboardEntry addNewDashboardEntry) {
        List<AddNewDashboardEntry> entries  = new ArrayList<>();
        entries.add(addNewDashboardEntry);
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            // The entries are sent as a Gson JSON string, not as a typed body, so the server
            // receives a single serialized array.
            dashBoardGateway.addOrOrderDashboardEntry(PreferenceHelper.with(context).getString("auth_key"), deviceId,new Gson().toJson(entries)).enqueue(addEntryCallback);
        } else {
            devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                    GenericServerResponse<WrapperDevice> body = response.body();
                    if (body != null) {
                        if (body.getStatus().equals("OK") && body.getContent() != null) {
                            List<Device> devices = body.getContent().getDevices();
                            if (devices == null || devices.isEmpty()) {
                                getView().onError(context.getString(R.string.error_no_devices));
                            } else {
                                PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));
                                deviceId = devices.get(0).getMacAddress();
                                PreferenceHelper.with(context).set("selected_device",deviceId);
                                dashBoardGateway.addOrOrderDashboardEntry(PreferenceHelper.with(context).getString("auth_key"), deviceId,new Gson().toJson(entries)).enqueue(addEntryCallback);
                            }

                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception ex){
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
                    getView().onError(context.getString(R.string.alert_failed));
                }
            });
        }

    }

    /**
     * The list is serialized in its given order, so the JSON array order is the order sent to the
     * server.
     */
    private void onFetchDevices(List<AddNewDashboardEntry> reorderedEntries) {
        deviceId = PreferenceHelper.with(context).getString("selected_device", "");
        if (!deviceId.isEmpty()) {
            dashBoardGateway.addOrOrderDashboardEntry(PreferenceHelper.with(context).getString("auth_key"), deviceId,new Gson().toJson(reorderedEntries)).enqueue(reOrderEntryCallback);
        } else {
            devicesGateway.fetchMyDevices(PreferenceHelper.with(context).getString("auth_key")).enqueue(new Callback<GenericServerResponse<WrapperDevice>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<WrapperDevice>> call, Response<GenericServerResponse<WrapperDevice>> response) {
                    GenericServerResponse<WrapperDevice> body = response.body();
                    if (body != null) {
                        if (body.getStatus().equals("OK") && body.getContent() != null) {
                            List<Device> devices = body.getContent().getDevices();
                            if (devices == null || devices.isEmpty()) {
                                getView().onError(context.getString(R.string.error_no_devices));
                            } else {
                                PreferenceHelper.with(context).set("devices", new Gson().toJson(devices));
                                deviceId = devices.get(0).getMacAddress();
                                PreferenceHelper.with(context).set("selected_device",deviceId);
                                // The same captured list is sent after discovery, so a reorder
                                // made before any device was selected still applies to the newly
                                // chosen first device.
                                dashBoardGateway.addOrOrderDashboardEntry(PreferenceHelper.with(context).getString("auth_key"), deviceId,new Gson().toJson(reorderedEntries)).enqueue(reOrderEntryCallback);
                            }

                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception ex){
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
                    getView().onError(context.getString(R.string.alert_failed));
                }
            });
        }

    }


    /**
     * Picks the success text in this order: the server message if it is non-null and non-empty,
     * else the server code. For example, an empty message with code set shows the code. With no
     * content at all, the localized delete-success string is shown.
     */
    Callback<GenericServerResponse<GenericBody>> deleteEntryCallback = new Callback<GenericServerResponse<GenericBody>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<GenericBody>> call, Response<GenericServerResponse<GenericBody>> response) {
            if(response.isSuccessful()){
                GenericServerResponse<GenericBody> result = response.body();
                // Both a null body and a non-"OK" status give the generic failure message; a
                // non-2xx response gives the null-response message instead.
                if(result != null && result.getStatus().equals("OK")){
                    if(result.getContent() != null) {
                        getView().onSuccessDeleteEntry(result.getContent().getMessage() != null && !result.getContent().getMessage().isEmpty() ? result.getContent().getMessage() : result.getContent().getCode());
                    }else {
                        getView().onSuccessDeleteEntry(context.getString(R.string.dash_delete_success));
                    }
                }else {
                    // The retry after an exception repeats the same message and is not guarded, so
                    // a second throw leaves the callback.
                    try {
                        getView().onError(context.getString(R.string.alert_failed));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        getView().onError(context.getString(R.string.alert_failed));
                    }
                }
            }else {
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        }

        @Override
        public void onFailure(Call<GenericServerResponse<GenericBody>> call, Throwable t) {
            getView().onError(context.getString(R.string.alert_failed));
        }
    };

    /**
     * Chooses the success text the same way as deleteEntryCallback, but every view call checks
     * getView() for null, so a detached view silently receives nothing.
     */
    Callback<GenericServerResponse<GenericBody>> addEntryCallback = new Callback<GenericServerResponse<GenericBody>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<GenericBody>> call, Response<GenericServerResponse<GenericBody>> response) {
            if(response.isSuccessful()){
                GenericServerResponse<GenericBody> result = response.body();
                if(result != null && result.getStatus().equals("OK")){
                    if(result.getContent() != null) {
                        if(getView() != null) getView().onSuccessAddEntry(result.getContent().getMessage() != null && !result.getContent().getMessage().isEmpty() ? result.getContent().getMessage() : result.getContent().getCode());
                    }else {
                        if(getView() != null) getView().onSuccessAddEntry(context.getString(R.string.dash_success_new_entry));
                    }
                }else {
                    try {
                       if(getView() != null) getView().onError(context.getString(R.string.alert_failed));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        if(getView() != null) getView().onError(context.getString(R.string.alert_failed));
                    }
                }
            }else {
                // Here a non-2xx response reports the generic failure message, unlike the delete
                // and reorder callbacks, which report the null-response message.
                if(getView() != null) getView().onError(context.getString(R.string.alert_failed));
            }
        }

        @Override
        public void onFailure(Call<GenericServerResponse<GenericBody>> call, Throwable t) {
            if(getView() != null) getView().onError(context.getString(R.string.alert_failed));
        }
    };

    /**
     * Same message selection as the other entry callbacks, with the localized update-success
     * string as the fallback when content is absent.
     */
    Callback<GenericServerResponse<GenericBody>> reOrderEntryCallback = new Callback<GenericServerResponse<GenericBody>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<GenericBody>> call, Response<GenericServerResponse<GenericBody>> response) {
            if(response.isSuccessful()){
                GenericServerResponse<GenericBody> result = response.body();
                if(result != null && result.getStatus().equals("OK")){
                    if(result.getContent() != null) {
                        if(getView() != null) getView().onSuccessReorderEntry(result.getContent().getMessage() != null && !result.getContent().getMessage().isEmpty() ? result.getContent().getMessage() : result.getContent().getCode());
                    }else {
                        if(getView() != null) getView().onSuccessReorderEntry(context.getString(R.string.dash_update_success));
                    }
                }else {
                    // Failures are sent to onErrorReorder rather than onError, so the view can
                    // handle a failed reorder apart from other errors.
                    try {
                        if(getView() != null) getView().onErrorReorder(context.getString(R.string.alert_failed));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        if(getView() != null) getView().onErrorReorder(context.getString(R.string.alert_failed));
                    }
                }
            }else {
                // A non-2xx reorder response reports the null-response message through
                // onErrorReorder.
                if(getView() != null) getView().onErrorReorder(context.getString(R.string.alert_server_response_null));
            }
        }

        @Override
        public void onFailure(Call<GenericServerResponse<GenericBody>> call, Throwable t) {
            // Transport failures also go to onErrorReorder, and like every view call in this
            // callback they are skipped when no view is attached.
            if(getView() != null) getView().onErrorReorder(context.getString(R.string.alert_failed));
        }
    };




}
