package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * Time of the readings, in seconds or milliseconds since the epoch.
 */
public class Timestamp {

    @SerializedName("value")
    private long value;

    public long getValue() {
        return value;
    }
}
