/*
 * Callbacks for a device's checked state changing and for a tap on a device.
 */
package com.mitevio.smartfox.DevicesModule.listener;

import com.mitevio.smartfox.DevicesModule.model.Device;

public interface OnDeviceCheckedListener {
    void onCheckedDevice(boolean isChecked, Device device);
    void onDeviceClicked(Device device);
}
