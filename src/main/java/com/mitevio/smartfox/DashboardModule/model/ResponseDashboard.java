package com.mitevio.smartfox.DashboardModule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The dashboard answer, not wrapped in GenericServerResponse: the device's tiles under "data".
 */
public class ResponseDashboard {

    @SerializedName("data")
    private List<DashboardDataItem> data;

    public List<DashboardDataItem> getData() {
        return data;
    }
}
