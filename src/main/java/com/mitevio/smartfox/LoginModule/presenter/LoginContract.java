/*
 * Groups the view and presenter interfaces for the three login-module screens: login, registration
 * and forgot password. Each presenter receives a User from its view. Each view gets showLoader
 * before a request and onSuccess or onError after it; only the login view's success carries the
 * returned User rather than a message.
 */
package com.mitevio.smartfox.LoginModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.LoginModule.model.User;

public interface LoginContract {

    interface  LoginPresenter extends MVPContract.Presenter<LoginView>{

        void onLoginSubmit(User requestedUser,  boolean rememberCredentials);

        void onDemoLoginSubmit(User requestedUser );
    }

    interface LoginView extends MVPContract.View {

        void onSuccess(User requestedUser);

        void onError(String error);

        void showLoader(String message);
    }

    interface RegistrationPresenter extends MVPContract.Presenter<RegistrationView>{
        void onSubmit(User requestedUser);
    }

    interface RegistrationView extends MVPContract.View{
        void onSuccess(String message);

        void onError(String error);

        void showLoader(String message);

    }

    interface ForgotPasswordPresenter extends MVPContract.Presenter<ForgotPasswordView>{
        void onSubmit(User requestedUser);
    }

    interface ForgotPasswordView extends MVPContract.View{
        void onSuccess(String message);

        void onError(String error);

        void showLoader(String message);

    }
}
