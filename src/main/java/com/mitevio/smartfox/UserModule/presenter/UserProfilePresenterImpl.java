/*
 * Turns profile-screen requests into calls on a Retrofit gateway and routes the replies back to
 * the attached view. Each update method either reports a validation error straight to the view or
 * shows a loader and enqueues a request; the profile-picture upload and the fetch skip validation.
 * The four callbacks share one shape: a body whose status is "OK" and whose content is non-null is
 * stored as JSON under the "user" preference and passed to onSuccess, and anything else ends in
 * onError with one generic message. The fetch and picture callbacks also post the User as a sticky
 * EventBus event.
 */
package com.mitevio.smartfox.UserModule.presenter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPPresenter;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LoginModule.RegistrationValidator;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.UpdateExtraDetailsValidator;
import com.mitevio.smartfox.UserModule.gateway.UserModuleGateway;
import com.mitevio.smartfox.UserModule.model.WrapperUserWithPicPath;
import com.google.gson.Gson;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfilePresenterImpl extends MVPPresenter<UserProfileContract.UserProfileView>
        implements UserProfileContract.UserProfilePresenter {

    /**
     * Used for string resources, preferences, the validators and the REST client, so it must
     * outlive any request still in flight.
     */
    Context context;
    UserModuleGateway userModuleGateway;

    public UserProfilePresenterImpl(Context context) {
        this.context = context;
        // Retrofit builds the gateway implementation once per presenter, from the adapter held by
        // the RestClient instance.
        userModuleGateway = RestClient.getInstance(context).getAdapter().create(UserModuleGateway.class);
    }

    @Override
    public void getUserProfile(String token) {
        // The loader is shown before the request is enqueued. Every callback path then ends in
        // onSuccess or onError, which the fragments use to hide it again.
        getView().showLoader(context.getString(R.string.message_processing));
        // The token comes from the caller here, while the update methods read it from the stored
        // "auth_key" preference.
        userModuleGateway.getUserProfile(token).enqueue(callbackUserProfile);
    }

    @Override
    public void updateBaseProfile(User user) {
        // The validator returns null when the user is valid and a message otherwise. On a message,
        // no request is made and no loader is shown.
        String error = new RegistrationValidator(context).validateForUpdateProfile(user);
        if (error != null) {
            getView().onError(error);
        }
        else {
            Map<String,String> params = new HashMap<>();
            // Every update request carries the token saved under "auth_key". It is read at call
            // time, so a token stored later is picked up by the next call.
            params.put("token", PreferenceHelper.with(context).getString("auth_key"));
            params.put("uname", user.getUserName());
            params.put("fname", user.getFirstName());
            params.put("lname", user.getLastName());
            params.put("email", user.getEmail());
            // Optional fields are sent only when they are non-blank. For example, a company of "
            // " or a null phone leaves the "cmp" or "phone" key out of the map entirely instead of
            // sending an empty value.
            if (user.getCompany() != null && !user.getCompany().trim().isEmpty()) {
                params.put("cmp", user.getCompany());
            }
            if (user.getPhone() != null && !user.getPhone().trim().isEmpty()) {
                params.put("phone", user.getPhone());
            }
            // The "pwd" key is added only when a non-blank password was entered.
            if (user.getPassword() != null && !user.getPassword().trim().isEmpty()) {
                params.put("pwd", user.getPassword());
            }
            getView().showLoader(context.getString(R.string.message_processing));
            userModuleGateway.updateBaseUserProfile(params).enqueue(callbackUpdateBaseProfile);
        }
    }

    @Override
    public void updateExtraDetails(User user) {
        String error = new UpdateExtraDetailsValidator(context).validateAllFields(user);
        if (error != null) {
            getView().onError(error);
        }
        else {
            // The map holds Objects because "swiss" is a Boolean while every other value is a
            // String.
            Map<String,Object> params = new HashMap<>();
            params.put("token", PreferenceHelper.with(context).getString("auth_key"));
            params.put("street", user.getStreet());
            params.put("address", user.getAddress());
            params.put("zip", user.getZipCode());
            params.put("city", user.getCity());
            params.put("country", user.getCountry());
            params.put("lang", user.getLanguage());
            // The flag comes from ExtraDetailEditFragment, which sets it to true when currency
            // spinner position 1 is selected.
            params.put("swiss", user.isSwiss());
            getView().showLoader(context.getString(R.string.message_processing));
            userModuleGateway.updateExtraDetails(params).enqueue(callbackUpdateExtraDetails);
        }
    }

    @Override
    public void updateProfilePic(WrapperUserWithPicPath wrapper) {
        // The path must name an existing, readable file, because it is read directly as the upload
        // body.
        File imageFile = new File(wrapper.getPicPath());
        // The media type of the file part is derived from the file itself, so the server receives
        // the image's own type rather than a fixed one.
        RequestBody requestBody = RequestBody.create(MediaType.parse(
                FileUtils.getMimeType(imageFile)), imageFile);

        // The server receives the image as the multipart field "file", under the file's own name
        // on disk.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imageFile.getName(), requestBody);
        // The token travels as a separate text/plain part alongside the file, not as a query or
        // form field.
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), PreferenceHelper.with(context).getString("auth_key"));

        getView().showLoader(context.getString(R.string.message_updating_profile_pic));
        userModuleGateway.updateProfilePic(body, token).enqueue(callbackUpdateProfilePic);
    }

    /**
     * Handles the reply to updateExtraDetails and has the same shape as callbackUpdateBaseProfile.
     */
    private Callback<GenericServerResponse<User>>  callbackUpdateExtraDetails =
            new Callback<GenericServerResponse<User>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<User>> call,
                                       Response<GenericServerResponse<User>> response) {
                    GenericServerResponse<User> serverResponse = response.body();
                    if (serverResponse != null) {
                        // Success needs both the exact status "OK" and non-null content. Any other
                        // status, such as an error status with a message, falls through to the
                        // generic error.
                        if (serverResponse.getStatus().equals("OK") &&
                                serverResponse.getContent() != null) {
                            User user = serverResponse.getContent();
                            // The user is stored only when the returned user has a username, so a
                            // partial reply leaves the previously stored "user" JSON in place.
                            // onSuccess still fires in either case.
                            if (user != null && user.getUserName() != null) {

                                PreferenceHelper.with(context).set(
                                        "user",
                                        new Gson().toJson(serverResponse.getContent()));
                            }
                            getView().onSuccess(serverResponse.getContent());
                        } else {
                            // If the first onError call throws, the trace is printed and onError
                            // is called once more with the same message.
                            try {
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            } catch (Exception e) {
                                e.printStackTrace();
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            }
                        }
                    } else {
                        // A missing body ends here. Retrofit gives a null body for non-2xx
                        // responses, so HTTP errors also produce this message.
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                }

                @Override
                public void onFailure(Call<GenericServerResponse<User>> call, Throwable t) {
                    // Network or conversion failures show the same message as a bad reply, so the
                    // view cannot tell them apart.
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }
            };

    /**
     * Handles the picture upload. Unlike the two update callbacks, it stores any non-null content
     * without checking the username, and it broadcasts the result.
     */
    Callback<GenericServerResponse<User>>   callbackUpdateProfilePic =
            new Callback<GenericServerResponse<User>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<User>> call,
                                       Response<GenericServerResponse<User>> response) {
                    GenericServerResponse<User> serverResponse = response.body();
                    if (serverResponse != null) {
                        if (serverResponse.getStatus().equals("OK") &&
                                serverResponse.getContent() != null) {
                            PreferenceHelper.with(context).set("user",
                                    new Gson().toJson(serverResponse.getContent()));
                            // A sticky post keeps the latest User on the default bus, so a
                            // subscriber that registers later still receives it.
                            EventBus.getDefault().postSticky(serverResponse.getContent());
                            getView().onSuccess(serverResponse.getContent());
                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            } catch (Exception e) {
                                e.printStackTrace();
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            }
                        }
                    } else {
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                }

                @Override
                public void onFailure(Call<GenericServerResponse<User>> call, Throwable t) {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }
            };

    /**
     * Handles updateBaseProfile and follows the same steps as callbackUpdateExtraDetails: it
     * stores the user only when a username is present, then calls onSuccess.
     */
    private Callback<GenericServerResponse<User>>  callbackUpdateBaseProfile =
            new Callback<GenericServerResponse<User>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<User>> call,
                                       Response<GenericServerResponse<User>> response) {
                    GenericServerResponse<User> serverResponse = response.body();
                    if (serverResponse != null) {
                        if (serverResponse.getStatus().equals("OK") &&
                                serverResponse.getContent() != null) {
                           User user = serverResponse.getContent();
                            if (user != null && user.getUserName() != null) {

                                PreferenceHelper.with(context).set(
                                        "user",
                                        new Gson().toJson(serverResponse.getContent()));
                            }
                            getView().onSuccess(serverResponse.getContent());
                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            } catch (Exception e) {
                                e.printStackTrace();
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            }
                        }
                    } else {
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                }

                @Override
                public void onFailure(Call<GenericServerResponse<User>> call, Throwable t) {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }
            };

    /**
     * Handles getUserProfile the same way callbackUpdateProfilePic does, so a fetch also refreshes
     * the stored "user" JSON and the sticky event.
     */
    Callback<GenericServerResponse<User>>  callbackUserProfile =
            new Callback<GenericServerResponse<User>>() {
                @Override
                public void onResponse(Call<GenericServerResponse<User>> call,
                                       Response<GenericServerResponse<User>> response) {
                    GenericServerResponse<User> serverResponse = response.body();
                    if (serverResponse != null) {
                        if (serverResponse.getStatus().equals("OK") &&
                                serverResponse.getContent() != null) {
                            PreferenceHelper.with(context).set("user",
                                    new Gson().toJson(serverResponse.getContent()));
                            EventBus.getDefault().postSticky(serverResponse.getContent());
                            getView().onSuccess(serverResponse.getContent());
                        } else {
                            try {
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            } catch (Exception e) {
                                e.printStackTrace();
                                getView().onError(context.getString(R.string.alert_server_response_null));
                            }
                        }
                    } else {
                        getView().onError(context.getString(R.string.alert_server_response_null));
                    }
                }

                @Override
                public void onFailure(Call<GenericServerResponse<User>> call, Throwable t) {
                    getView().onError(context.getString(R.string.alert_server_response_null));
                }
            };
}
