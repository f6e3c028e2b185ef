/*
 * Declares the Retrofit calls for the user's profile: fetching it, updating base and extra
 * details, and uploading a profile picture. Every call is a POST whose reply is parsed into a
 * GenericServerResponse that wraps a User. The profile fetch and the picture upload send the token
 * explicitly, while both updates send whatever the caller puts in their field map.
 */
package com.mitevio.smartfox.UserModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.LoginModule.model.User;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserModuleGateway {

    //url path for user
    String URL_GET_USER_PROFILE = "/api/userdisplay";
    String URL_UPDATE_BASE_PROFILE = "/api/userupdate";
    String URL_UPDATE_PROFILE_PIC = "/api/profilepicupdate";
    String URL_UPDATE_EXTRA_DETAILS = "/api/userprefupdate";

    /**
     * The image part names itself through its MultipartBody.Part, while the token goes as a
     * separate part named "token".
     */
    @Multipart
    @POST(URL_UPDATE_PROFILE_PIC)
    Call<GenericServerResponse<User>> updateProfilePic(@Part MultipartBody.Part image, @Part("token") RequestBody token);

    /**
     * The token is the only form field sent to fetch the profile.
     */
    @FormUrlEncoded
    @POST(URL_GET_USER_PROFILE)
    Call<GenericServerResponse<User>> getUserProfile(@Field("token") String token);

    /**
     * Each map entry becomes one form field; Retrofit rejects null keys or values when building
     * the request.
     */
    @FormUrlEncoded
    @POST(URL_UPDATE_BASE_PROFILE)
    Call<GenericServerResponse<User>> updateBaseUserProfile(@FieldMap Map<String, String> params);

    /**
     * Values may be any object; Retrofit turns each one into a form value as it encodes the
     * request.
     */
    @FormUrlEncoded
    @POST(URL_UPDATE_EXTRA_DETAILS)
    Call<GenericServerResponse<User>> updateExtraDetails(@FieldMap Map<String, Object> params);
}
