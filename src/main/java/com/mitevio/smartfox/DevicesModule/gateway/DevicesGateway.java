/*
 * Declares the Retrofit endpoints for listing the user's devices and for setting the default
 * device MAC. Both send form-encoded POSTs that carry the stored token, and both wrap their
 * replies in GenericServerResponse.
 */
package com.mitevio.smartfox.DevicesModule.gateway;

import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.DevicesModule.model.UpdateDefaultMac;
import com.mitevio.smartfox.DevicesModule.model.WrapperDevice;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DevicesGateway {

    String URL_GET_MYDEVICES = "/api/deviceList";
    String URL_UPDATE_MAC = "/api/setdefaultmac";

    /**
     * Only the token is posted, and the reply's content holds the device list.
     */
    @FormUrlEncoded
    @POST(URL_GET_MYDEVICES)
    Call<GenericServerResponse<WrapperDevice>> fetchMyDevices(@Field("token") String token);


    /**
     * The MAC goes in the form field named defaultmac, next to the token.
     */
    @FormUrlEncoded
    @POST(URL_UPDATE_MAC)
    Call<GenericServerResponse<UpdateDefaultMac>> updateDefaultMac(@Field("token") String token,
                                                                 @Field("defaultmac") String macAddress);


}
