/*
 * Splash entry point that adds nothing to SplashActivity's launch routing.
 */
package com.mitevio.smartfox.AppLaunchModule;

import android.os.Bundle;

public class CKWSplashActivity extends SplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
