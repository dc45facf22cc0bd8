/*
 * Wraps the sign-in POST. The LoginBody is the parameter and is sent with the app id read at call
 * time. Gson parses only a successful body into LoginResponse, so callers must read the refusal
 * text from the error body.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;

import retrofit2.Call;

/**
 * Signs a customer in: POST {appId}/customers/login. A refused sign-in answers 401 or 404 with
 * {"error": message} in the error body.
 */
public class LoginRequest extends ApiRequest<LoginBody, LoginResponse> {

    public LoginRequest(LoginBody body) {
        super(body);
    }

    @Override
    protected Call<LoginResponse> createCall(VidAppService service, LoginBody body) {
        return service.login(LVATabUtilities.getAppId(), body);
    }
}
