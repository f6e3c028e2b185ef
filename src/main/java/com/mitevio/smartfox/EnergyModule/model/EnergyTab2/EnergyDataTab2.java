/*
 * Holds the body of a Tab2 energy reply: a date range, a date type code, a comment and the list of
 * SegmentsItem entries. The two dates are kept as long values and become java.util.Date objects
 * only when dateFromAsDate or dateToAsDate is called. Every other member is plain field access
 * that Gson fills from the named JSON keys.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab2;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class EnergyDataTab2 {
    @SerializedName("_comment")
    private String comment;

    @SerializedName("date_to")
    private long dateTo;

    @SerializedName("date_type")
    private int dateType;

    @SerializedName("date_from")
    private long dateFrom;

    @SerializedName("segments")
    private List<SegmentsItem> segments;

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getDateType() {
        return dateType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setSegments(List<SegmentsItem> segments) {
        this.segments = segments;
    }

    public List<SegmentsItem> getSegments() {
        return segments;
    }

    /**
     * Passes dateFrom to the Date constructor, which reads it as milliseconds since the epoch. A
     * missing date_from leaves the field at 0, which gives the epoch instant itself rather than
     * null.
     */
    public Date dateFromAsDate() {
        return new Date(dateFrom);
    }

    /**
     * Builds a new Date on every call, so changing the returned object does not touch dateTo.
     */
    public Date dateToAsDate() {
        return new Date(dateTo);
    }

    @Override
    public String toString() {
        return
                "EnergyDataTab2{" +
                        "date_type = '" + dateType + '\'' +
                        ",_comment = '" + comment + '\'' +
                        ",date_to = '" + dateTo + '\'' +
                        ",date_from = '" + dateFrom + '\'' +
                        ",segments = '" + segments + '\'' +
                        "}";
    }
}
