/*
 * Middle level of the category tree, pairing a subcategory name with its list of UnitItem; Gson
 * fills both from the subcatname and unit keys.
 */
package com.mitevio.smartfox.DashboardModule.model.dialogModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubcatItem {
    /**
     * Here the unit key holds a list of UnitItem, not the single unit string that
     * DashboardDataItem reads from its own unit key.
     */
    @SerializedName("unit")
    private List<UnitItem> unit;

    @SerializedName("subcatname")
    private String subcatname;

    public void setUnit(List<UnitItem> unit) {
        this.unit = unit;
    }

    public List<UnitItem> getUnit() {
        return unit;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    public String getSubcatname() {
        return subcatname;
    }

    @Override
    public String toString() {
        return
                "SubcatItem{" +
                        "unit = '" + unit + '\'' +
                        ",subcatname = '" + subcatname + '\'' +
                        "}";
    }
}
