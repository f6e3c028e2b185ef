/*
 * Handles both normal and demo sign-in. onLoginSubmit checks that email and password are
 * non-empty, records the remember flag and the submitted user, then posts the credentials;
 * onDemoLoginSubmit posts a demo request. Both share callbackLogin, which reads isDemoLogin,
 * rememberCredentials and requestedUser when the reply arrives, so those fields are written before
 * the call is enqueued. On success it saves session and device details in preferences, posts the
 * User as a sticky EventBus event and notifies the view.
 */
package com.mitevio.smartfox.LoginModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.BaseModule.validators.EmptyValidation;
import com.mitevio.smartfox.LoginModule.gateway.LoginGateway;
import com.mitevio.smartfox.LoginModule.model.LoginCredentials;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenterImpl extends MVPPresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    LoginGateway loginGateway;
    Context context;
    /**
     * Holds the last validation message and is reset to null at the start of each normal login
     * submit.
     */
    String error = null;
    boolean isDemoLogin;
    boolean rememberCredentials;
    User requestedUser;

    /**
     * One callback instance serves both login kinds and branches on the fields set by whichever
     * submit method ran last.
     */
    Callback<GenericServerResponse<User>> callbackLogin = new Callback<GenericServerResponse<User>>() {
        @Override
        public void onResponse(Call<GenericServerResponse<User>> call, Response<GenericServerResponse<User>> response) {
            if (response.isSuccessful()){
                GenericServerResponse<User> responseObj = response.body();
                if (responseObj != null) {
                    if (responseObj.getStatus().equals("OK")) {
                        User user = responseObj.getContent();
                        if (isDemoLogin) {
                            user.setDemoLogin(true);
                            // A demo session clears the stored save_credentials entry, just as a
                            // login without the remember flag does.
                            PreferenceHelper.with(context).set("save_credentials", "");
                        } else {
                            if (rememberCredentials) {
                                // Only the email and the remember flag are serialized to JSON; the
                                // password is not stored.
                                LoginCredentials loginCredentials = new LoginCredentials();
                                loginCredentials.setUserName(requestedUser.getEmail());
                                loginCredentials.setRememberCredentials(rememberCredentials);
                                PreferenceHelper.with(context).set("save_credentials", new Gson().toJson(loginCredentials));

                            } else {
                                PreferenceHelper.with(context).set("save_credentials", "");
                            }
                        }


                        // These keys hold the auth key, the whole user as JSON, and the default
                        // device's MAC, registers and version. A null version is stored as an
                        // empty string.
                        PreferenceHelper.with(context).set("auth_key", user.getKey());
                        PreferenceHelper.with(context).set("user", new Gson().toJson(user));
                        PreferenceHelper.with(context).set("selected_device", user.getDefaultMac());
                        PreferenceHelper.with(context).set("selected_device_reg_1", user.getReg1());
                        PreferenceHelper.with(context).set("selected_device_reg_2", user.getReg2());
                        PreferenceHelper.with(context).set("selected_device_version",
                                user.getVersion() != null ? user.getVersion() : "");
                        // Sticky posting keeps the User available to subscribers that register
                        // after this point.
                        EventBus.getDefault().postSticky(user);
                        getView().onSuccess(user);
                    } else {
                        try {
                            // Any non-OK status shows the generic alert; the server's own error
                            // details are not passed on.
                            getView().onError(context.getString(R.string.alert_server_response_null));
                        } catch (Exception e) {
                            e.printStackTrace();
                            getView().onError(context.getString(R.string.alert_server_response_null));
                        }
                    }
                }
            } else {
                getView().onError(context.getString(R.string.alert_server_response_null));
            }
        }

        @Override
        public void onFailure(Call<GenericServerResponse<User>> call, Throwable t) {
            getView().onError(context.getString(R.string.alert_server_response_null));
        }
    };

    public LoginPresenterImpl(Context context) {
        this.context = context;
        loginGateway = RestClient.getInstance(context).getAdapter().create(LoginGateway.class);
    }

    @Override
    public void onLoginSubmit(User requestedUser, boolean rememberCreds) {
        if (requestedUser == null) {
            getView().onError(context.getString(R.string.error_all_fields_necessary));
            return;
        }
        error = null;
        EmptyValidation emptyValidation = new EmptyValidation(context.getString(R.string.error_field_empty));
        error = emptyValidation.validate(requestedUser.getEmail());
        if (error != null) {
            getView().onError(error);
            return;
        }
        // The same validator checks the password, so a blank email is reported first and the
        // password is checked only once the email passes.
        error = emptyValidation.validate(requestedUser.getPassword());
        if (error != null) {
            getView().onError(error);
            return;
        }
        getView().showLoader(context.getString(R.string.message_processing));
        // a previous demo login attempt must not mark this login as demo
        isDemoLogin = false;
        rememberCredentials = rememberCreds;
        this.requestedUser = requestedUser;
        loginGateway.fetchLogin(requestedUser.getEmail(), requestedUser.getPassword()).enqueue(callbackLogin);
    }


    @Override
    public void onDemoLoginSubmit(User requestedUser) {
        getView().showLoader(context.getString(R.string.message_processing));
        // Setting the flag makes callbackLogin mark the returned user as a demo login and clear
        // the saved credentials.
        isDemoLogin = true;
        loginGateway.fetchDemoLogin().enqueue(callbackLogin);
    }
}
