/*
 * Holds a DevicesItem list behind a getter and setter; the list is null until set.
 */
package com.mitevio.smartfox.EnergyModule.model;

import java.util.List;

public class WrapperColumnData {
    List<DevicesItem> devicesItems;

    public List<DevicesItem> getDevicesItems() {
        return devicesItems;
    }

    public void setDevicesItems(List<DevicesItem> devicesItems) {
        this.devicesItems = devicesItems;
    }
}
