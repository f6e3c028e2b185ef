/*
 * Process-wide holder for the two API keys that ApiKeyManager stores after a successful server
 * response and that other code reads back. getInstance creates the single instance lazily on its
 * first call. Both keys start as null and stay null until set, so readers must check for null, as
 * HomeActivity does.
 */
package com.mitevio.smartfox.HomeModule;

public class ApiKeyHolderSingleton {

    private static ApiKeyHolderSingleton apiKeyHolderSingleton = null;
    private String googleKey;
    private String weatherKey;

    private ApiKeyHolderSingleton() {
        // singleton class private constructor to prevent instantiation
        if (apiKeyHolderSingleton != null) {
            // getInstance calls this only while the static field is null, so this check can fire
            // only for an instance created some other way.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ApiKeyHolderSingleton getInstance(){
        if(apiKeyHolderSingleton == null){ //if there is no instance available create the new one
            apiKeyHolderSingleton = new ApiKeyHolderSingleton();
        }
        return apiKeyHolderSingleton;
    }

    public void setGoogleKey(String key){
        this.googleKey= key;
    }
    public void setWeatherKey(String key){
        this.weatherKey= key;
    }

    public String getGoogleKey(){
        return googleKey;
    }
    public String getWeatherKey(){
        return weatherKey;
    }
}
