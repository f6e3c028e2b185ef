/*
 * Pairs the profile presenter with the view it drives: the presenter starts a profile fetch or one
 * of three updates, and the view is asked to show a loader and then receives either the resulting
 * User or an error message.
 */
package com.mitevio.smartfox.UserModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.UserModule.model.WrapperUserWithPicPath;

public interface UserProfileContract {
    interface UserProfilePresenter extends MVPContract.Presenter<UserProfileView> {
        void getUserProfile(String token);
        void updateBaseProfile(User user);
        void updateExtraDetails(User user);
        void updateProfilePic(WrapperUserWithPicPath wrapper);
    }

    interface UserProfileView extends MVPContract.View {
        void showLoader(String message);
        void onSuccess(User user);
        void onError(String error);
    }
}
