package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

/**
 * The device's weather location: a name such as "Bern, CH" and its coordinates.
 */
public class Location {

    @SerializedName("name")
    private String name;

    @SerializedName("lat")
    private double lat;

    @SerializedName("long")
    private double lon;

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLong() {
        return lon;
    }
}
