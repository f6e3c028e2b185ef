/*
 * Sends a device's maximum PV and fronius values to the server and reports the outcome to a dialog
 * view. The result goes through success or error messages only; unlike the boiler and car charger
 * dialogs, no loader is shown before the request.
 */
package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LiveViewModule.gateway.LiveviewGateway;
import com.mitevio.smartfox.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductionDialogsPresenterImpl extends MVPPresenter<LiveviewDialogsContract.LiveviewDialogView>
        implements LiveviewDialogsContract.LiveviewProductionDialogPresenter {


    Context context;

    LiveviewGateway liveviewGateway;

    public ProductionDialogsPresenterImpl(Context context) {
        this.context = context;
        liveviewGateway =  RestClient.getInstance(context).getAdapter().create(LiveviewGateway.class);

    }


    @Override
    public void onProductionDialogSubmit(String mac, Integer maxPv, Integer fronius) {

        // The token is read from preferences on each submit and sent with the given mac and both
        // values.
        liveviewGateway.updateFroniusAndProduction(PreferenceHelper.with(context).getString("auth_key"), mac, maxPv, fronius)
                .enqueue(new Callback<GenericServerResponse<GenericBody>>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse<GenericBody>> call, Response<GenericServerResponse<GenericBody>> response) {
                        GenericServerResponse<GenericBody> genericServerResponse =  response.body();
                        // Only a status of exactly "OK" counts as success; the null checks come
                        // first, so a missing body or status also leads to the failure message. A
                        // lower-case "ok" is treated as failure here, unlike the boiler and car
                        // charger checks.
                        if(genericServerResponse != null && genericServerResponse.getStatus()!=null && genericServerResponse.getStatus().equals("OK")){
                            getView().onSuccess(context.getString(R.string.alert_success));
                        }else{
                            getView().onError(context.getString(R.string.alert_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericServerResponse<GenericBody>> call, Throwable t) {
                        // A network failure shows the internet-check message, which differs from
                        // the failed-update message above.
                        getView().onError(context.getString(R.string.error_check_internet));
                    }
                });

    }
}
