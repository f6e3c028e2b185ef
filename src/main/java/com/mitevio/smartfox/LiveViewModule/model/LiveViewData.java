/*
 * Holds one live-view reading that Gson decodes from a JSON object. Each @SerializedName key fills
 * the matching field: eleven LiveViewDataItem readings, a Relays block, a Timestamp, a Location
 * and a list of PvDevices. A key absent from the JSON leaves its field null, so any getter here
 * can return null and callers must check before dereferencing. The getters and setters only read
 * and write the fields, with no copying or validation.
 */
package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveViewData {

    /**
     * The JSON keys differ in case and wording from the field names, for example WarmePump, bezug
     * and PV_Produktion. Renaming a Java field leaves decoding unchanged, but editing an
     * annotation string stops that value from being read.
     */
    @SerializedName("WarmePump")
    private LiveViewDataItem warmePump;

    @SerializedName("CarCharger")
    private LiveViewDataItem carCharger;

    @SerializedName("FroniusValue")
    private LiveViewDataItem froniusValue;

    @SerializedName("MaxPV")
    private LiveViewDataItem maxPv;

    @SerializedName("pio")
    private LiveViewDataItem pio;

    @SerializedName("bezug")
    private LiveViewDataItem bezug;

    @SerializedName("lieferung")
    private LiveViewDataItem lieferung;

    @SerializedName("Boiler")
    private LiveViewDataItem boiler;

    /**
     * Gson reads this from the key PV_Produktion. The field starts with a lowercase p, which is
     * why its accessors are getpVProduktion and setpVProduktion.
     */
    @SerializedName("PV_Produktion")
    private LiveViewDataItem pVProduktion;

    @SerializedName("Batterie")
    private LiveViewDataItem batterie;

    @SerializedName("Gesamtverbrauch")
    private LiveViewDataItem gesamtverbrauch;

    @SerializedName("Relays")
    private Relays relays;

    @SerializedName("timestamp")
    private Timestamp timestamp;

    @SerializedName("Location")
    private Location location;

    /**
     * Gson fills this List field with an ArrayList. An absent key leaves it null rather than
     * empty, so check for null before iterating.
     */
    @SerializedName("PvDevices")
    private List<PvDevices> pvDevices;

    public LiveViewDataItem getBezug() {
        return bezug;
    }

    public void setBezug(LiveViewDataItem bezug) {
        this.bezug = bezug;
    }

    public LiveViewDataItem getLieferung() {
        return lieferung;
    }

    public void setLieferung(LiveViewDataItem lieferung) {
        this.lieferung = lieferung;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public LiveViewDataItem getFroniusValue() {
        return froniusValue;
    }

    public void setFroniusValue(LiveViewDataItem froniusValue) {
        this.froniusValue = froniusValue;
    }

    public LiveViewDataItem getMaxPv() {
        return maxPv;
    }

    public void setMaxPv(LiveViewDataItem maxPv) {
        this.maxPv = maxPv;
    }

    public LiveViewDataItem getBoiler() {
        return boiler;
    }

    public void setBoiler(LiveViewDataItem boiler) {
        this.boiler = boiler;
    }

    public LiveViewDataItem getBatterie() {
        return batterie;
    }

    public void setBatterie(LiveViewDataItem batterie) {
        this.batterie = batterie;
    }

    public LiveViewDataItem getPio() {
        return pio;
    }

    public void setPio(LiveViewDataItem pio) {
        this.pio = pio;
    }

    public LiveViewDataItem getpVProduktion() {
        return pVProduktion;
    }

    public void setpVProduktion(LiveViewDataItem pVProduktion) {
        this.pVProduktion = pVProduktion;
    }

    public LiveViewDataItem getWarmePump() {
        return warmePump;
    }

    public void setWarmePump(LiveViewDataItem warmePump) {
        this.warmePump = warmePump;
    }

    public LiveViewDataItem getCarCharger() {
        return carCharger;
    }

    public void setCarCharger(LiveViewDataItem carCharger) {
        this.carCharger = carCharger;
    }

    public LiveViewDataItem getGesamtverbrauch() {
        return gesamtverbrauch;
    }

    public void setGesamtverbrauch(LiveViewDataItem gesamtverbrauch) {
        this.gesamtverbrauch = gesamtverbrauch;
    }

    public Relays getRelays() {
        return relays;
    }

    public void setRelays(Relays relays) {
        this.relays = relays;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object.
     */
    public List<PvDevices> getPvDevices() {
        return pvDevices;
    }

    public void setPvDevices(List<PvDevices> pvDevices) {
        this.pvDevices = pvDevices;
    }

    @Override
    public String toString() {
        // Prints nine fields. bezug, lieferung, froniusValue, maxPv, location and pvDevices do not
        // appear in the output. Each nested object is rendered by its own toString, and a null
        // field prints as null.
        return
                "LiveviewData{" +
                        "boiler = '" + boiler + '\'' +
                        ",batterie = '" + batterie + '\'' +
                        ",pio = '" + pio + '\'' +
                        ",pV_Produktion = '" + pVProduktion + '\'' +
                        ",warmePump = '" + warmePump + '\'' +
                        ",carCharger = '" + carCharger + '\'' +
                        ",gesamtverbrauch = '" + gesamtverbrauch + '\'' +
                        ",relays = '" + relays + '\'' +
                        ",timestamp = '" + timestamp + '\'' +
                        "}";
    }
}
