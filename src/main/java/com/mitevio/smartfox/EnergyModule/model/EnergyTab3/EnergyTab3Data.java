/*
 * Holds one Tab 3 answer: dateType, dateFrom, dateTo and segments are mapped from snake_case JSON
 * keys. Every field has a getter and setter, so the client can fill or adjust the answer after
 * parsing.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tab 3 payload: a date range, an int date type and one SegmentsItem per segment.
 */
public class EnergyTab3Data {

    @SerializedName("date_type")
    private int dateType;

    /**
     * The dates are primitives, so a missing date_from or date_to reads as 0.
     */
    @SerializedName("date_from")
    private long dateFrom;

    @SerializedName("date_to")
    private long dateTo;

    @SerializedName("segments")
    private List<SegmentsItem> segments;

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public List<SegmentsItem> getSegments() {
        return segments;
    }

    /**
     * Stores the given list itself, not a copy; a null list is kept as null.
     */
    public void setSegments(List<SegmentsItem> segments) {
        this.segments = segments;
    }
}
