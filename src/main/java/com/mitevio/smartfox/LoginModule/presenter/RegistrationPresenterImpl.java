/*
 * Drives registration. onSubmit rejects a null user, runs RegistrationValidator over all fields,
 * shows a loader, then sends the user's fields as a form through LoginGateway.fetchRegister. The
 * callback shows the server's message on success and the generic server-null alert in every other
 * case.
 */
package com.mitevio.smartfox.LoginModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LoginModule.RegistrationValidator;
import com.mitevio.smartfox.LoginModule.gateway.LoginGateway;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationPresenterImpl extends MVPPresenter<LoginContract.RegistrationView>
        implements LoginContract.RegistrationPresenter {

    LoginGateway loginGateway;
    Context context;
    /**
     * Built once from the context in the constructor. validateAllFields returns a message to show,
     * or null when nothing is reported.
     */
    RegistrationValidator registrationValidator;

    Callback<GenericServerResponse<GenericBody>> callback = new Callback<GenericServerResponse<GenericBody>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<GenericBody>> call, Response<GenericServerResponse<GenericBody>> response) {
            GenericServerResponse<GenericBody> responseObj = response.body();
            if (responseObj != null) {
                // Success needs both an "OK" status and a content object, because the message
                // shown comes from that content.
                if (responseObj.getStatus().equals("OK") && responseObj.getContent() != null) {
                    getView().onSuccess(responseObj.getContent().getMessage());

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
        public void onFailure(Call<GenericServerResponse<GenericBody>> call, Throwable t) {
            getView().onError(context.getString(R.string.alert_server_response_null));
        }
    };

    public RegistrationPresenterImpl(Context context) {
        this.context = context;
        loginGateway = RestClient.getInstance(context).getAdapter().create(LoginGateway.class);
        registrationValidator = new RegistrationValidator(context);
    }

    @Override
    public void onSubmit(User requestedUser) {
        if (requestedUser == null) {
            getView().onError(context.getString(R.string.error_all_fields_necessary));
            return;
        }
        String error = null;
        // Returning on the first non-null message keeps the loader hidden and sends no request for
        // invalid input.
        error = registrationValidator.validateAllFields(requestedUser);
        if (error != null) {
            getView().onError(error);
            return;
        }
        getView().showLoader(context.getString(R.string.message_processing));

        // These keys are the form field names posted to the register endpoint, so renaming one
        // changes what the server receives.
        Map<String, String> map = new HashMap<>();
        map.put("uname", requestedUser.getUserName());
        map.put("fname", requestedUser.getFirstName());
        map.put("lname", requestedUser.getLastName());
        map.put("email", requestedUser.getEmail());
        map.put("phone", requestedUser.getPhone());
        map.put("cmp", requestedUser.getCompany());
        map.put("pwd", requestedUser.getPassword());

        // The request runs asynchronously, and its outcome reaches the view only through
        // callback's onSuccess or onError.
        loginGateway.fetchRegister(map).enqueue(callback);
    }
}
