package com.mitevio.smartfox.DevicesModule.model;

import java.util.List;

/**
 * The content of the device list answer.
 */
public class WrapperDevice {

    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }
}
