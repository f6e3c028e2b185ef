package com.mitevio.smartfox.DashboardModule.model;

/**
 * Pairs a dashboard tile with its code, as WrapperLivedata pairs a live item with its name.
 */
public class WrapperDashboarddata {

    private DashboardDataItem item;

    private String code;

    public WrapperDashboarddata(DashboardDataItem item, String code) {
        this.item = item;
        this.code = code;
    }

    public DashboardDataItem getItem() {
        return item;
    }
}
