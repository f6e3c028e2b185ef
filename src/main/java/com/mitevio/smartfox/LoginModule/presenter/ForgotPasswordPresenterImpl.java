/*
 * Drives the forgot-password screen. onSubmit checks that a user was given and that its email
 * passes EmailValidation, shows a loader, then posts the email through
 * LoginGateway.forgotPassword. The shared callback turns the reply into one onSuccess or onError
 * on the attached view, with every message taken from string resources via the stored context.
 */
package com.mitevio.smartfox.LoginModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.BaseModule.validators.EmailValidation;
import com.mitevio.smartfox.LoginModule.gateway.LoginGateway;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordPresenterImpl extends MVPPresenter<LoginContract.ForgotPasswordView>
        implements LoginContract.ForgotPasswordPresenter {

    LoginGateway loginGateway;
    Context context;

    /**
     * Reused for every request. A body whose status is "OK" counts as success. Any other status,
     * or a null body (as Retrofit gives for HTTP error codes), reports the generic server-null
     * alert.
     */
    Callback<GenericServerResponse<List<String>>> callback = new Callback<GenericServerResponse<List<String>>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<List<String>>> call, Response<GenericServerResponse<List<String>>> response) {
            GenericServerResponse<List<String>> responseObj = response.body();
            if (responseObj != null) {
                if (responseObj.getStatus().equals("OK")) {
                    getView().onSuccess(context.getString(R.string.success_forgot_password));

                } else {
                    try {
                        String error = context.getString(R.string.alert_server_response_null);
                        // getString normally returns the resource text, so the server's error code
                        // is shown only if that lookup yields null. Any exception here falls back
                        // to the same alert.
                        getView().onError(error == null ? responseObj.getError().getCode() : error);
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
        public void onFailure(Call<GenericServerResponse<List<String>>> call, Throwable t) {
            getView().onError(context.getString(R.string.alert_server_response_null));
        }
    };

    public ForgotPasswordPresenterImpl(Context context) {
        this.context = context;
        loginGateway = RestClient.getInstance(context).getAdapter().create(LoginGateway.class);
    }

    @Override
    public void onSubmit(User requestedUser) {
        if (requestedUser == null) {
            getView().onError(context.getString(R.string.error_all_fields_necessary));
            return;
        }
        String error = null;
        EmailValidation emailValidation = new EmailValidation(context.getString(R.string.error_invalid_email));
        // The validator returns null for an acceptable email and otherwise the message it was
        // built with.
        error = emailValidation.validate(requestedUser.getEmail());
        if (error != null) {
            getView().onError(error);
            return;
        }
        // The loader is shown only after validation passes, so rejected input never starts a
        // spinner.
        getView().showLoader(context.getString(R.string.message_processing));
        loginGateway.forgotPassword(requestedUser.getEmail()).enqueue(callback);
    }
}
