/*
 * Data holder that Gson fills from a key response; the getters and setters only copy the two
 * strings, and toString prints both.
 */
package com.mitevio.smartfox.HomeModule.model;

import com.google.gson.annotations.SerializedName;

public class ApiKeyResponseBody {
    /**
     * Gson matches by these serialized names, not field names; a member absent from the JSON
     * leaves its field null.
     */
    @SerializedName("google")
    private String googleKey;
    @SerializedName("openweathermap")
    private String openWeatherKey;

    public String getGoogleKey() {
        return googleKey;
    }

    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }

    public String getOpenWeatherKey() {
        return openWeatherKey;
    }

    public void setOpenWeatherKey(String openWeatherKey) {
        this.openWeatherKey = openWeatherKey;
    }

    @Override
    public String toString() {
        return "ApiKeyResponseBody{" +
                "googleKey='" + googleKey + '\'' +
                ", openWeatherKey='" + openWeatherKey + '\'' +
                '}';
    }
}
