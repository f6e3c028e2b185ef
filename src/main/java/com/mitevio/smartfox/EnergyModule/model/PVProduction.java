/*
 * Gson model for the PV_Production group in Data: a name plus DevicesItem entries for the keys
 * Eigenverbrauch and Netzlieferung, each null when its key is absent.
 */
package com.mitevio.smartfox.EnergyModule.model;

import com.google.gson.annotations.SerializedName;

/*
 * This class is used for getting the data from the response
 *
 * */
public class PVProduction {
    @SerializedName("name")
    private String name;

    @SerializedName("Eigenverbrauch")
    private DevicesItem eigenverbrauch;

    @SerializedName("Netzlieferung")
    private DevicesItem netzlieferung;

    public void setNetzlieferung(DevicesItem netzlieferung) {
        this.netzlieferung = netzlieferung;
    }

    public DevicesItem getNetzlieferung() {
        return netzlieferung;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEigenverbrauch(DevicesItem eigenverbrauch) {
        this.eigenverbrauch = eigenverbrauch;
    }

    public DevicesItem getEigenverbrauch() {
        return eigenverbrauch;
    }

    /**
     * Prints all three fields, with netzlieferung first.
     */
    @Override
    public String toString() {
        return
                "PVProduction{" +
                        "netzlieferung = '" + netzlieferung + '\'' +
                        ",name = '" + name + '\'' +
                        ",eigenverbrauch = '" + eigenverbrauch + '\'' +
                        "}";
    }
}
