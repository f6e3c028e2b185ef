/*
 * Wraps a Tab2 energy reply: the EnergyDataTab2 payload, a status string, an error body and two
 * public Date fields. EnergyPresenterTab2Impl compares the status with OK before it passes the
 * object to the view.
 */
package com.mitevio.smartfox.EnergyModule.model.EnergyTab2;

import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ResponseEnergyTab2 {
    @SerializedName("data")
    private EnergyDataTab2 data;
    @SerializedName("status")
    private String status;
    @SerializedName("error")
    private GenericBody error;


    /**
     * Neither constructor sets fDate or tDate, so they hold only what Gson or outside code writes
     * into them.
     */
    @SerializedName("fDate")
    public Date fDate;
    @SerializedName("tDate")
    public Date tDate;

    public ResponseEnergyTab2(EnergyDataTab2 data, String status, GenericBody error) {
        this.data = data;
        this.status = status;
        this.error = error;
    }

    /**
     * Copies data, status and error by reference, so the copy shares the same EnergyDataTab2 and
     * error objects. fDate and tDate are not copied and stay null in the new object.
     */
    public ResponseEnergyTab2(ResponseEnergyTab2 tab) {
        data = tab.data;
        status = tab.status;
        error = tab.error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public GenericBody getError() {
        return error;
    }

    public void setError(GenericBody error) {
        this.error = error;
    }

    public EnergyDataTab2 getData() {
        return data;
    }

    public void setData(EnergyDataTab2 data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return
                "ResponseEnergy{" +
                        "data = '" + data + '\'' +
                        "}";
    }
}
