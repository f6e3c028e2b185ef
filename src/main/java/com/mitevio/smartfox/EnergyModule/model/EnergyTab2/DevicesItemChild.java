package com.mitevio.smartfox.EnergyModule.model.EnergyTab2;

import com.google.gson.annotations.SerializedName;

/**
 * One device share of a segment side. The client sets parent to the side's label; it is
 * serialized, because the hidden-state key is parent + label.
 */
public class DevicesItemChild extends com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem {

    @SerializedName("parent")
    private String parent;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
