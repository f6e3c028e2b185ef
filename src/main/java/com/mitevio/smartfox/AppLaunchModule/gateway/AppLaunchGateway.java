/*
 * Retrofit declaration of one GET endpoint whose response body is parsed into a list of Language
 * objects.
 */
package com.mitevio.smartfox.AppLaunchModule.gateway;

import com.mitevio.smartfox.AppLaunchModule.model.Language;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppLaunchGateway {
    String URL_GET_LANGUAGES = "/api/languages";

    @GET(URL_GET_LANGUAGES)
    Call<List<Language>> getLanguages();
}
