/*
 * Declares the Retrofit call that posts a token as a form field and gets the app's API keys back
 * inside the shared generic response.
 */
package com.mitevio.smartfox.HomeModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.HomeModule.model.ApiKeyResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HomeModuleGateway {

    String URL_GET_APP_KEYS = "/api/getandroidkeys";
    @FormUrlEncoded
    @POST(URL_GET_APP_KEYS)
    Call<GenericServerResponse<ApiKeyResponseBody>> getKeyFromServer(
            @Field("token") String token);
}
