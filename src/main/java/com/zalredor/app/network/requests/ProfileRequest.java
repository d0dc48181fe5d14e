/*
 * Profile request whose reply is a ProfileDto with the user, the licence end time and the profile
 * list.
 */
package com.zalredor.app.network.requests;

import android.content.Context;

import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.network.api.ApiService;
import com.zalredor.app.urls.ApiUrls;

import java.util.Map;

import retrofit2.Call;

/** Asks for the account's profile; the backend creates the user on its first request. */
public class ProfileRequest extends ApiRequestBase<ProfileDto> {

    protected ProfileRequest(Context context) {
        super(context);
    }

    @Override
    protected Call<ProfileDto> call(ApiService service, ApiUrls urls, Map<String, String> fields) {
        // Sends the fields to the profile address through the profile endpoint.
        return service.profile(urls.profileUrl(), fields);
    }
}
