/*
 * Describes one segment of the Tab3 data: an availability flag, a Verbrauch object and a list of
 * DevicesItem entries. Like the Tab2 segment class, each instance carries a random UUID created at
 * construction. The other fields are filled by Gson from the keys named in their annotations.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab3;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class SegmentsItem {

    /**
     * There is no setter. A UniqueId key in the JSON overrides the random value when Gson parses
     * the object; otherwise the value stays as generated.
     */
    @SerializedName("UniqueId")
    private UUID uniqueId= UUID.randomUUID();

    public UUID getUniqueId() {
        return uniqueId;
    }

    @SerializedName("isAvailable")
    private boolean isAvailable;

    @SerializedName("Verbrauch")
    private Verbrauch verbrauch;

    @SerializedName("Devices")
    private List<DevicesItem> devices;

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setVerbrauch(Verbrauch verbrauch) {
        this.verbrauch = verbrauch;
    }

    public Verbrauch getVerbrauch() {
        return verbrauch;
    }

    public void setDevices(List<DevicesItem> devices) {
        this.devices = devices;
    }

    public List<DevicesItem> getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return
                "SegmentsItem{" +
                        "isAvailable = '" + isAvailable + '\'' +
                        ",verbrauch = '" + verbrauch + '\'' +
                        ",devices = '" + devices + '\'' +
                        "}";
    }
}
