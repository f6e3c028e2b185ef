/*
 * Pairs one LiveViewDataItem with a name string; Gson maps these to the keys name and Item.
 */
package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

public class WrapperLivedata {

    /**
     * Name strings that can be given to the constructor to tag the held item. name is a plain
     * String, so matching it needs equals.
     */
    public static final String BOILER = "boiler";

    public static final String CAR_CHARGER = "car_charger";

    public static final String WARM_PUMP = "warm_pump";

    public static final String BATTERY = "battery";

    @SerializedName("name")
    private String name;

    @SerializedName("Item")
    private LiveViewDataItem item;

    public WrapperLivedata(LiveViewDataItem item, String name) {
        this.item = item;
        this.name = name;
    }

    public LiveViewDataItem getItem() {
        return item;
    }

    public void setItem(LiveViewDataItem item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
