/*
 * Sends a car charger state change for one device and tells a dialog view whether it worked. The
 * view shows the processing loader first. After that, exactly one of the success or failure
 * messages follows, from the response or from the failure callback.
 */
package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LiveViewModule.gateway.LiveviewGateway;
import com.mitevio.smartfox.LiveViewModule.model.ModeStatus;
import com.mitevio.smartfox.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarChargerDialogPresenterImpl extends MVPPresenter<LiveviewDialogsContract.LiveviewDialogView>
        implements LiveviewDialogsContract.LiveviewCarChargerDialogPresenter{

    Context context;

    LiveviewGateway liveviewGateway;
    public static final String TAG_BOILER_CHANGE = "TAG_BOILER_CHANGE";

    public CarChargerDialogPresenterImpl(Context context)
    {
        this.context = context;
        liveviewGateway =  RestClient.getInstance(context).getAdapter().create(LiveviewGateway.class);

    }


    @Override
    public void onCarChargerDialogSubmit(String mac, String state) {

        getView().showLoader(context.getString(R.string.message_processing));

        // The token is read from preferences on each submit, together with the given mac and
        // state.
        liveviewGateway.updateCarCharger(PreferenceHelper.with(context).getString("auth_key"), mac, state)

                .enqueue(new Callback<GenericServerResponse<ModeStatus>>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse<ModeStatus>> call, Response<GenericServerResponse<ModeStatus>> response) {
                        GenericServerResponse<ModeStatus> genericServerResponse = response.body();
                        // The status is compared ignoring case. A null body, which Retrofit
                        // returns for non-2xx answers, counts as failure.
                        if (genericServerResponse != null && "OK".equalsIgnoreCase(genericServerResponse.getStatus())) {
                            getView().onSuccess(context.getString(R.string.alert_success));
                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_failed));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericServerResponse<ModeStatus>> call, Throwable t) {

                        // A network failure gives the same message as a rejected update, so the
                        // view cannot tell the two apart.
                        getView().onError(context.getString(R.string.alert_failed));
                    }
                });

    }
}
