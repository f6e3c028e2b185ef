package com.mitevio.smartfox.DevicesModule.model;

/**
 * The content of the set-default-device answer; only the answer's status is read.
 */
public class UpdateDefaultMac {

    private String defaultMac;

    public String getDefaultMac() {
        return defaultMac;
    }
}
