/*
 * Declares the Retrofit endpoints for the login module. Presenters get an implementation from the
 * shared RestClient adapter and enqueue the returned Call, whose reply is parsed into a
 * GenericServerResponse around the content type in each signature.
 */
package com.mitevio.smartfox.LoginModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericBody;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.LoginModule.model.User;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginGateway {
    public static final String URL_LOGIN = "/api/login";
    public static final String URL_REGISTER = "/api/register";
    public static final String URL_LOGOUT = "/api/logout";
    public static final String URL_FORGOT_PASSWORD = "/api/forgetPwd";
    public static final String URL_DEMO_LOGIN = "/api/demo_login";

    @FormUrlEncoded
    @POST(URL_LOGIN)
    Call<GenericServerResponse<User>> fetchLogin(@Field("username") String username,
                                                 @Field("password") String password);

    /**
     * Each map entry becomes one form field, so the caller chooses the field names.
     */
    @FormUrlEncoded
    @POST(URL_REGISTER)
    Call<GenericServerResponse<GenericBody>> fetchRegister(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST(URL_FORGOT_PASSWORD)
    Call<GenericServerResponse<List<String>>> forgotPassword(@Field("email") String email);

    /**
     * With no FormUrlEncoded and no parameters, this sends a POST with no fields.
     */
    @POST(URL_DEMO_LOGIN)
    Call<GenericServerResponse<User>> fetchDemoLogin();
}
