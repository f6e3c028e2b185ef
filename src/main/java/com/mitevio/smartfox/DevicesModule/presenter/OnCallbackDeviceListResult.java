/*
 * Receives a device-list fetch result: the devices on success, or a displayable error message on
 * failure.
 */
package com.mitevio.smartfox.DevicesModule.presenter;

import com.mitevio.smartfox.DevicesModule.model.Device;

import java.util.List;

public interface OnCallbackDeviceListResult {
    void onDeviceResultSuccess(List<Device> devices);

    void onDeviceResultFailure(String message);
}
