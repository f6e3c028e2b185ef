/*
 * Retrofit service for the dashboard reports API. Each method builds a form-encoded POST Call that
 * always sends the session token and the device mac, plus its own fields. Nothing is sent until
 * the caller executes or enqueues the returned Call, and Retrofit allows that only once per Call
 * instance. Add, reorder and delete answer in the shared GenericServerResponse wrapper, while the
 * dashboard itself is parsed straight into ResponseDashboard.
 */
package com.mitevio.smartfox.DashboardModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.DashboardModule.model.ResponseDashboard;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.Categories;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DashBoardGateway {
    /**
     * These paths start with a slash, so Retrofit resolves them from the host root of the base URL
     * and drops any path the base URL carries.
     */
    String URL_DASHBOARD = "/api/reports/mydashboard";
    String URL_DEMO_DASHBOARD = "/api/reports/mydashboardtest";
    @FormUrlEncoded
    @POST(URL_DASHBOARD)
    Call<ResponseDashboard> fetchDashboard(@Field("token") String token,
                                           @Field("mac") String macAddress,
                                           @Field("start") String start,
                                           @Field("end") String end);

    String URL_ADD_ORDER_ENTRY = "/api/reports/deviceorder";
    /**
     * dataJSON is the plain JSON array text; Retrofit form-encodes it.
     */
    @FormUrlEncoded
    @POST(URL_ADD_ORDER_ENTRY)
    Call<GenericServerResponse<GenericBody>> addOrOrderDashboardEntry(
            @Field("token") String token,
            @Field("mac") String macAddress,
            @Field(value = "dataJSON") String jsonArrayDataItems);


    String URL_DELETE_ENTRY = "/api/reports/deviceorderdelete";
    @FormUrlEncoded
    @POST(URL_DELETE_ENTRY)
    Call<GenericServerResponse<GenericBody>> deleteDashboardEntry(
            @Field("token") String token,
            @Field("mac") String macAddress,
            @Field("code") String code);

    String URL_DIALOG_CATEGORIES = "/api/reports/mydevicecat";
    @FormUrlEncoded
    @POST(URL_DIALOG_CATEGORIES)
    Call<GenericServerResponse<List<Categories>>> fetchCategories(
            @Field("token") String token,
            @Field("mac") String macAddress);

}
