package com.mitevio.smartfox.DashboardModule.model.dialogModels;

import com.google.gson.annotations.SerializedName;

/**
 * Leaf of the category tree: the tile code, the unit text shown (e.g. "kWh" or "%") and the tile
 * colour.
 */
public class UnitItem {

    @SerializedName("code")
    private String code;

    @SerializedName("value")
    private String value;

    @SerializedName("color")
    private String color;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
