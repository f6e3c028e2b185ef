/*
 * Holds the data for one chart entry: two float series, a colour list for each series, and the
 * SegmentsItem the entry comes from. It only stores and returns references through plain getters
 * and setters, and Gson reads and writes each field under the key in its SerializedName
 * annotation.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartViewModel {


    @SerializedName("subColumn1Colours")
    private List<Integer> subColumn1Colours;
    @SerializedName("subColumn2Colours")
    private List<Integer> subColumn2Colours;

    @SerializedName("subColumn1")
    private List<Float> subColumn1;
    @SerializedName("subColumn2")
    private List<Float> subColumn2;


    /**
     * The JSON key is segmentItem, in the singular, while the field and its accessors use
     * segmentsItem; the annotation, not the field name, decides which key Gson uses.
     */
    @SerializedName("segmentItem")
    private SegmentsItem segmentsItem;


    public SegmentsItem getSegmentsItem() {
        return segmentsItem;
    }

    public void setSegmentsItem(SegmentsItem segmentsItem) {
        this.segmentsItem = segmentsItem;
    }

    public List<Integer> getSubColumn1Colours() {
        return subColumn1Colours;
    }

    public void setSubColumn1Colours(List<Integer> subColumn1Colours) {
        this.subColumn1Colours = subColumn1Colours;
    }

    public List<Integer> getSubColumn2Colours() {
        return subColumn2Colours;
    }

    public void setSubColumn2Colours(List<Integer> subColumn2Colours) {
        this.subColumn2Colours = subColumn2Colours;
    }

    public List<Float> getSubColumn1() {
        return subColumn1;
    }

    public void setSubColumn1(List<Float> subColumn1) {
        this.subColumn1 = subColumn1;
    }

    public List<Float> getSubColumn2() {
        return subColumn2;
    }

    public void setSubColumn2(List<Float> subColumn2) {
        this.subColumn2 = subColumn2;
    }
}
