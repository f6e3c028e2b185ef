/*
 * Maps the Tab 1 energy report's data, status and error keys; only status and data have getters.
 */
package com.mitevio.smartfox.EnergyModule.model;

import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.google.gson.annotations.SerializedName;

/*
 * The answer of the Tab 1 energy report
 *
 * */
public class ResponseEnergy {

    @SerializedName("data")
    private Data data;

    @SerializedName("status")
    private String status;

    @SerializedName("error")
    private GenericBody error;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
