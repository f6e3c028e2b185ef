/*
 * Declares the Retrofit endpoints for the energy reports. Each call POSTs a form-encoded body with
 * the token and device mac plus date fields. The paths are relative and resolve against the base
 * URL of the Retrofit instance that builds this interface. A returned Call does nothing until it
 * is executed or enqueued.
 */
package com.mitevio.smartfox.EnergyModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.ResponseEnergyTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/*
 * This interface is used for fetching the energy report data
 *
 * */

public interface EnergyGateway {
    String URL_GET_ENERGY_DATA = "/api/reports/energy";
    String URL_GET_ENERGY_DATA_TAB_2 = "/api/reports/energygraph1";
    String URL_GET_ENERGY_DATA_TAB_3 = "/api/reports/energygraph2";


    /**
     * Sends a start and end string instead of one date with a type.
     */
    @FormUrlEncoded
    @POST(URL_GET_ENERGY_DATA)
    Call<ResponseEnergy> fetchEnergyData(@Field("token") String token, @Field("mac") String macId, @Field("start") String dateFrom, @Field("end") String dateTo);

    /**
     * dateType goes as an integer form field next to a single date, and the body is read as
     * ResponseEnergyTab2.
     */
    @FormUrlEncoded
    @POST(URL_GET_ENERGY_DATA_TAB_2)
    Call<ResponseEnergyTab2> fetchEnergyDataForTab2(@Field("token") String token, @Field("mac") String macId
            , @Field("date") String date, @Field("dateType") int dateType);

    /**
     * Same fields as the previous call, but the body is parsed into GenericServerResponse wrapping
     * EnergyTab3Data.
     */
    @FormUrlEncoded
    @POST(URL_GET_ENERGY_DATA_TAB_3)
    Call<GenericServerResponse<EnergyTab3Data>> fetchEnergyDataForTab3(@Field("token") String token,
                                                                        @Field("mac") String macId,
                                                                        @Field("date") String date,
                                                                        @Field("dateType") int dateType);


}
