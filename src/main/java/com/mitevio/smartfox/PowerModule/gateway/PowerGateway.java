/*
 * Declares the Retrofit call that posts the auth token, device MAC, date and interval as form
 * fields to the power report path and parses the reply as ResponsePowerData.
 */
package com.mitevio.smartfox.PowerModule.gateway;

import com.mitevio.smartfox.PowerModule.model.ResponsePowerData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PowerGateway {
    String URL_GET_POWER_CHART_DATA = "/api/reports/power";

    @FormUrlEncoded
    @POST(URL_GET_POWER_CHART_DATA)
    Call<ResponsePowerData> fetchPowerChartData(@Field("token") String token, @Field("mac") String deviceMacAddress, @Field("date") String date, @Field("interval") int interval);
}
