package com.mitevio.smartfox.PowerModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a power series: a timestamp in ms and the power in W.
 */
public class ValuesItem {

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("value")
    private double value;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
