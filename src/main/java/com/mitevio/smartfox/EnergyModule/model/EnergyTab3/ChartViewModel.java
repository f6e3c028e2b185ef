/*
 * Holds one stacked chart column for Tab3: the values in the stack, a colour list, an availability
 * flag and the SegmentsItem they belong to. Fields are read and written only through plain
 * accessors, and Gson maps them to the keys isAvailable, Column, ColumnColours and segmentItem.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartViewModel {
    @SerializedName("isAvailable")
    private boolean isAvailable;

    /**
     * The JSON key is Column, not the field name. Renaming the field keeps the mapping, but
     * changing the annotation breaks parsing of existing replies.
     */
    @SerializedName("Column")
    private List<Float> columnStackValues;

    @SerializedName("ColumnColours")
    private List<Integer> columnColours;

    @SerializedName("segmentItem")
    private SegmentsItem segmentsItem;


    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public List<Float> getColumnStackValues() {
        return columnStackValues;
    }

    public void setColumnStackValues(List<Float> columnStackValues) {
        this.columnStackValues = columnStackValues;
    }

    public List<Integer> getColumnColours() {
        return columnColours;
    }

    public void setColumnColours(List<Integer> columnColours) {
        this.columnColours = columnColours;
    }

    public SegmentsItem getSegmentsItem() {
        return segmentsItem;
    }

    public void setSegmentsItem(SegmentsItem segmentsItem) {
        this.segmentsItem = segmentsItem;
    }
}
