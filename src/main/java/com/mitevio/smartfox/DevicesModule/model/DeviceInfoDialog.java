package com.mitevio.smartfox.DevicesModule.model;

/**
 * One row of the device details dialog: a label and its value (null when the device has none).
 */
public class DeviceInfoDialog {

    private final String key;
    private final String value;

    public DeviceInfoDialog(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
