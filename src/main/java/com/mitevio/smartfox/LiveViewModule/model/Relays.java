/*
 * Groups four relay entries that Gson decodes from the keys relay1 to relay4 of the Relays JSON
 * object. Any key absent from the JSON leaves its field null, and the accessors only read and
 * write the fields.
 */
package com.mitevio.smartfox.LiveViewModule.model;

import com.google.gson.annotations.SerializedName;

public class Relays {

    @SerializedName("relay1")
    private RelayItem relay1;

    @SerializedName("relay2")
    private RelayItem relay2;

    @SerializedName("relay3")
    private RelayItem relay3;

    @SerializedName("relay4")
    private RelayItem relay4;

    public RelayItem getRelay2() {
        return relay2;
    }

    public void setRelay2(RelayItem relay2) {
        this.relay2 = relay2;
    }

    public RelayItem getRelay3() {
        return relay3;
    }

    public void setRelay3(RelayItem relay3) {
        this.relay3 = relay3;
    }

    public RelayItem getRelay4() {
        return relay4;
    }

    public void setRelay4(RelayItem relay4) {
        this.relay4 = relay4;
    }

    public RelayItem getRelay1() {
        return relay1;
    }

    public void setRelay1(RelayItem relay1) {
        this.relay1 = relay1;
    }

    @Override
    public String toString() {
        // Joins the four entries with no separator between them, and a null relay prints as null.
        return
                "Relays{" +
                        "relayItem1 = '" + relay1 + '\'' +
                        "relayItem2 = '" + relay2 + '\'' +
                        "relayItem3 = '" + relay3 + '\'' +
                        "relayItem4 = '" + relay4 + '\'' +
                        "}";
    }
}
