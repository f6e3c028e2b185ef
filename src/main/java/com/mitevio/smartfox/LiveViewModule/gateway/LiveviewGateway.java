/*
 * Retrofit interface for the live view's server calls: three report fetches and six device
 * updates, each a form-encoded POST. The three fetches send the same token, mac, reg1, reg2 and
 * version fields and return the raw ResponseBody, leaving parsing to the caller. The updates
 * return a GenericServerResponse typed by the expected body.
 */
package com.mitevio.smartfox.LiveViewModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.LiveViewModule.model.ModeStatus;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveviewGateway {
    /**
     * Paths start with a slash, so Retrofit resolves them from the host root and drops any path
     * part of the base URL.
     */
    String URL_LIVEVIEW ="/api/reports/live";
    String URL_FETCH_TODAY = "/api/reports/today";
    String URL_LIVEVIEW_DEMO ="/api/reports/livedemo";
    String URL_UPDATE_RELAY_STATE ="/api/device/relay";
    String URL_UPDATE_BOILER = "/api/device/boilercontrol";
    String URL_UPDATE_CAR_CHARGER = "/api/device/carcharger";
    String URL_UPDATE_WEATHER_LOCATION = "/api/device/setlocation";
    String URL_UPDATE_FRONIUS_MAXPV = "/api/device/froniuspv";
    String URL_UPDATE_LABELS = "/api/device/labelsedit";

    @FormUrlEncoded
    @POST(URL_LIVEVIEW)
    Call<ResponseBody> fetchLiveData(
            @Field("token") String token,
            @Field("mac") String macKey,
            @Field("reg1") String reg1,
            @Field("reg2") String reg2,
            @Field("version") String version);

    /**
     * Same fields as fetchLiveData; only the path differs.
     */
    @FormUrlEncoded
    @POST(URL_LIVEVIEW_DEMO)
    Call<ResponseBody> fetchLiveDataDemo(
            @Field("token") String token,
            @Field("mac") String macKey,
            @Field("reg1") String reg1,
            @Field("reg2") String reg2,
            @Field("version") String version);

    @FormUrlEncoded
    @POST(URL_FETCH_TODAY)
    Call<ResponseBody> fetchToday(
            @Field("token") String token,
            @Field("mac") String macKey,
            @Field("reg1") String reg1,
            @Field("reg2") String reg2,
            @Field("version") String version);

    /**
     * Every map entry becomes one form field, so the caller's map supplies all fields of this
     * request; Retrofit rejects a null key or value in it.
     */
    @FormUrlEncoded
    @POST(URL_UPDATE_RELAY_STATE)
    Call<GenericServerResponse<RelayItem>> updateRelayStates(@FieldMap Map<String, String> relays);

    @FormUrlEncoded
    @POST(URL_UPDATE_BOILER)
    Call<GenericServerResponse<ModeStatus>>updateBoiler(
            @Field("token") String token,
            @Field("mac") String mac,
            @Field("percent") String percent,
            @Field("state") String state);

    @FormUrlEncoded
    @POST(URL_UPDATE_CAR_CHARGER)
    Call<GenericServerResponse<ModeStatus>> updateCarCharger(
            @Field("token") String token,
            @Field("mac") String mac,
            @Field("state") String state);
    @FormUrlEncoded
    @POST(URL_UPDATE_WEATHER_LOCATION)
    Call<GenericServerResponse<GenericBody>> updateWeatherLocation(
            @Field("token") String token,
            @Field("mac") String mac,
            @Field("name") String name,
            @Field("latitude") Double latitude,
            @Field("longitude") Double longitude);

    /**
     * Null Integer values are likewise left out of the form.
     */
    @FormUrlEncoded
    @POST(URL_UPDATE_FRONIUS_MAXPV)
    Call<GenericServerResponse<GenericBody>> updateFroniusAndProduction(
            @Field("token") String token,
            @Field("mac") String mac,
            @Field("maxpv") Integer maxpv,
            @Field("froniusvalue") Integer froniusvalue);

    /**
     * As in updateRelayStates, the whole form comes from the map, and the reply is parsed as
     * RelayItem.
     */
    @FormUrlEncoded
    @POST(URL_UPDATE_LABELS)
    Call<GenericServerResponse<RelayItem>> updateLabelNames(@FieldMap Map<String, String> labels);

}
