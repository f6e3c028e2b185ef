/*
 * Associates a device id with its LiveViewData, which Gson reads from the keys deviceid and
 * livdata.
 */
package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

public class WrapperLivedataWithDeviceId {
    @SerializedName("deviceid")
   private String deviceId;

    /**
     * The annotation must match the JSON spelling livdata exactly. An absent key leaves this field
     * null.
     */
    @SerializedName("livdata")
   private LiveViewData liveviewData;

    public LiveViewData getLiveviewData() {
        return liveviewData;
    }

    public void setLiveviewData(LiveViewData liveViewData) {
        this.liveviewData = liveViewData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
