/*
 * Describes one segment of the Tab2 data: an availability flag and two DevicesItemParent groups,
 * one under the JSON key Verbrauch and one under Production. Each instance gets a random UUID when
 * it is built, which gives every segment an identity apart from its content.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab2;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class SegmentsItem {

    /**
     * The random UUID is made at construction. If the JSON carries a UniqueId key, Gson replaces
     * it with the parsed value. There is no setter, so after that the value stays fixed for the
     * life of the object.
     */
    @SerializedName("UniqueId")
    private UUID uniqueId=UUID.randomUUID();

    public UUID getUniqueId() {
        return uniqueId;
    }

    @SerializedName("isAvailable")
    private boolean isAvailable;

    @SerializedName("Verbrauch")
    private DevicesItemParent verbrauch;

    @SerializedName("Production")
    private DevicesItemParent production;


    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public DevicesItemParent getVerbrauch() {
        return verbrauch;
    }

    public void setVerbrauch(DevicesItemParent verbrauch) {
        this.verbrauch = verbrauch;
    }

    public DevicesItemParent getProduction() {
        return production;
    }

    public void setProduction(DevicesItemParent production) {
        this.production = production;
    }

    @Override
    public String toString() {
        return
                "SegmentsItem{" +
                        "isAvailable = '" + isAvailable + '\'' +
                        ",verbrauch = '" + verbrauch + '\'' +
                        ",production = '" + production + '\'' +
                        "}";
    }
}
