/*
 * Launch screen that starts the language download and then at once sends the user on: to home when
 * a non-empty "auth_key" preference exists, otherwise to login. It never waits for the download.
 */
package com.mitevio.smartfox.AppLaunchModule;

import android.content.Intent;
import android.os.Bundle;

import com.mitevio.smartfox.AppLaunchModule.manager.AppLaunchManager;
import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoginModule.views.LoginActivity;

public class SplashActivity extends BaseActivity {

    AppLaunchManager appLaunchManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLaunchManager = new AppLaunchManager(this);
        // No listener is set, so the reply only updates the "languages" preference.
        appLaunchManager.startUpCalls();
        if (!PreferenceHelper.with(this).getString("auth_key", "").isEmpty()) {
            startActivity(new Intent(this, HomeActivity.class));
            // finishAffinity clears this activity and those beneath it in the task, so Back from
            // the next screen does not return here.
            finishAffinity();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finishAffinity();
        }
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }

    @Override
    protected boolean onHomeClick() {
        return false;
    }
}
