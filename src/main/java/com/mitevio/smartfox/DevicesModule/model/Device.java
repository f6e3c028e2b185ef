/*
 * Maps one entry of the device list JSON onto Java names. The mac, name, type, connected,
 * internalIp and externalIp keys are renamed, while version, reg1 and reg2 use their field names
 * as keys. It has getters only.
 */
package com.mitevio.smartfox.DevicesModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's devices as the device list sends it; type "smartfox" (or none) is the
 * vendor's own device.
 */
public class Device {

    @SerializedName("mac")
    private String macAddress;
    @SerializedName("name")
    private String deviceName;
    @SerializedName("type")
    private String deviceType;
    /**
     * The connected key maps to a primitive, so a missing key reads as false.
     */
    @SerializedName("connected")
    private boolean deviceActive;
    /**
     * There is no annotation here, so Gson matches the key "version" by the field name.
     */
    private String version;
    @SerializedName("internalIp")
    private String internalIP;
    @SerializedName("externalIp")
    private String externalIP;
    /**
     * The reg1 and reg2 keys are matched by field name and kept as raw strings.
     */
    private String reg1;
    private String reg2;

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isDeviceActive() {
        return deviceActive;
    }

    public String getVersion() {
        return version;
    }

    public String getInternalIP() {
        return internalIP;
    }

    public String getExternalIP() {
        return externalIP;
    }

    public String getReg1() {
        return reg1;
    }

    public String getReg2() {
        return reg2;
    }
}
