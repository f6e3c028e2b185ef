/*
 * Gson model for the data object of an energy report response. It holds the period bounds as
 * strings, a device list, and the two summary groups Gesamverbrauch and PVProduction. Each field
 * is filled from the JSON key in its SerializedName, so a field can be renamed and still parse. If
 * the server changes a key, that field is left null.
 */
package com.mitevio.smartfox.EnergyModule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * This class is used for getting the data from the response
 *
 * */
public class Data {

    /**
     * Both from/to pairs stay raw strings; nothing here parses them into dates.
     */
    @SerializedName("timestamp_to")
    private String timestampTo;

    @SerializedName("devices")
    private List<DevicesItem> devices;

    @SerializedName("date_to")
    private String dateTo;

    /**
     * The JSON key differs in case from the field name; the annotation does the mapping.
     */
    @SerializedName("Gesamverbrauch")
    private Gesamverbrauch gesamverbrauch;

    @SerializedName("timestamp_from")
    private String timestampFrom;

    /**
     * The key PV_Production maps to pVProduction, whose accessors are named getPVProduction and
     * setPVProduction.
     */
    @SerializedName("PV_Production")
    private PVProduction pVProduction;

    @SerializedName("date_from")
    private String dateFrom;

    public void setTimestampTo(String timestampTo) {
        this.timestampTo = timestampTo;
    }

    public String getTimestampTo() {
        return timestampTo;
    }

    public void setDevices(List<DevicesItem> devices) {
        this.devices = devices;
    }

    public List<DevicesItem> getDevices() {
        return devices;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setGesamverbrauch(Gesamverbrauch gesamverbrauch) {
        this.gesamverbrauch = gesamverbrauch;
    }

    public Gesamverbrauch getGesamverbrauch() {
        return gesamverbrauch;
    }

    public void setTimestampFrom(String timestampFrom) {
        this.timestampFrom = timestampFrom;
    }

    public String getTimestampFrom() {
        return timestampFrom;
    }

    public void setPVProduction(PVProduction pVProduction) {
        this.pVProduction = pVProduction;
    }

    public PVProduction getPVProduction() {
        return pVProduction;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    /**
     * The labels reuse the JSON key spellings except gesamverbrauch and pV_Production; nested
     * objects print through their own toString.
     */
    @Override
    public String toString() {
        return
                "Data{" +
                        "timestamp_to = '" + timestampTo + '\'' +
                        ",devices = '" + devices + '\'' +
                        ",date_to = '" + dateTo + '\'' +
                        ",gesamverbrauch = '" + gesamverbrauch + '\'' +
                        ",timestamp_from = '" + timestampFrom + '\'' +
                        ",pV_Production = '" + pVProduction + '\'' +
                        ",date_from = '" + dateFrom + '\'' +
                        "}";
    }
}
