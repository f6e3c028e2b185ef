package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One relay slot of the live data: its label and its status code ("0" off, "M" manual,
 * "A" automatic).
 */
public class RelayItem {

    @SerializedName("label")
    private String label;

    @SerializedName("status")
    private String status;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
