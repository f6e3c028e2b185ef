/*
 * Gson model holding one DashboardDataItem under the dashboardData key next to a deviceid string;
 * it only stores and returns them.
 */
package com.mitevio.smartfox.DashboardModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a DashboardDataItem with the device id it belongs to.
 */

public class WrapperDashboarddataWithDeviceId {
    /**
     * The JSON key is all lowercase, unlike the field name, so the annotation must keep that
     * spelling.
     */
    @SerializedName("deviceid")
    private String deviceId;

    @SerializedName("dashboardData")
    private DashboardDataItem dashboardDataItem;

    public DashboardDataItem getDashboardDataItem() {
        return dashboardDataItem;
    }

    public void setDashboardDataItem(DashboardDataItem dashboardDataItem) {
        this.dashboardDataItem = dashboardDataItem;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
