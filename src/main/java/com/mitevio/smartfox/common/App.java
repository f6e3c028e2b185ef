/*
 * Process-wide holder for which Module the app runs as. initializeAppAs sets the value on a lazily
 * created single instance and appModule reads it back, returning SMARTFOX if it was never set.
 */
package com.mitevio.smartfox.common;

/**
 * Holds the module the app runs as
 */

public class App {
    public enum Module {
        SMARTFOX,
        CKW;
    }

    //default if nothing is provided
    private Module currentModule = Module.SMARTFOX;
    private static App mInstance;

    private static App getInstance() {
        if (mInstance == null) {
            mInstance = new App();
        }
        return mInstance;
    }

    public static App initializeAppAs(Module currentApp) {
        getInstance().currentModule = currentApp;
        return getInstance();
    }

    public static Module appModule(){
        return getInstance().currentModule;
    }
}
