/*
 * Splash screen variant whose onCreate only defers to SplashActivity, so it routes users the same
 * way.
 */
package com.mitevio.smartfox.AppLaunchModule;

import android.os.Bundle;

/**
 * Extends the top level SplashActivity.
 */
public class SmartFoxAppSplashActivity extends SplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
