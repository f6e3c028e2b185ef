/*
 * Called once the server keys are stored, with the request's coordinates and flag.
 */
package com.mitevio.smartfox.HomeModule;

public interface ApiKeyDataCallBack {
    void onDataAvailable(double latitude,double longitude,boolean isRequired);
}
