/*
 * Gson wrapper that pairs the report's status string with its PowerData payload; either stays null
 * when its key is absent.
 */
package com.mitevio.smartfox.PowerModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the power report.
 */
public class ResponsePowerData {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private PowerData data;

    public String getStatus() {
        return status;
    }

    public PowerData getData() {
        return data;
    }
}
