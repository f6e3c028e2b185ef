package com.mitevio.smartfox.DashboardModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tile as sent to the add/reorder endpoint (a JSON array of these in dataJSON). An added tile
 * has no size and order 0; Gson leaves a null size out.
 */
public class AddNewDashboardEntry {

    @SerializedName("code")
    private String code;

    @SerializedName("unit")
    private String unit;

    @SerializedName("color")
    private String color;

    @SerializedName("name")
    private String name;

    @SerializedName("order")
    private int order;

    @SerializedName("size")
    private String size;

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
