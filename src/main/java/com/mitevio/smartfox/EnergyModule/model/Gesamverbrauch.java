/*
 * Gson model for the Gesamverbrauch group in Data: a name and three DevicesItem entries read from
 * the keys Netzbezug, Eigenverbrauch and Solarenergie. Any key missing from the JSON leaves its
 * field null, so callers check before use.
 */
package com.mitevio.smartfox.EnergyModule.model;

import com.google.gson.annotations.SerializedName;

/*
 * This class is used for getting the data from the response
 *
 * */
public class Gesamverbrauch {
    @SerializedName("name")
    private String name;

    @SerializedName("Netzbezug")
    private DevicesItem netzbezug;

    @SerializedName("Eigenverbrauch")
    private DevicesItem eigenverbrauch;

    /**
     * The field name solarEnergie differs from the key Solarenergie only in case; the annotation
     * keeps them bound.
     */
    @SerializedName("Solarenergie")
    private DevicesItem solarEnergie;

    public DevicesItem getSolarEnergie() {
        return solarEnergie;
    }

    public void setSolarEnergie(DevicesItem solarEnergie) {
        this.solarEnergie = solarEnergie;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNetzbezug(DevicesItem netzbezug) {
        this.netzbezug = netzbezug;
    }

    public DevicesItem getNetzbezug() {
        return netzbezug;
    }

    public void setEigenverbrauch(DevicesItem eigenverbrauch) {
        this.eigenverbrauch = eigenverbrauch;
    }

    public DevicesItem getEigenverbrauch() {
        return eigenverbrauch;
    }

    /**
     * Prints name, netzbezug and eigenverbrauch; solarEnergie does not appear in the output.
     */
    @Override
    public String toString() {
        return
                "Gesamverbrauch{" +
                        "name = '" + name + '\'' +
                        ",netzbezug = '" + netzbezug + '\'' +
                        ",eigenverbrauch = '" + eigenverbrauch + '\'' +
                        "}";
    }
}
