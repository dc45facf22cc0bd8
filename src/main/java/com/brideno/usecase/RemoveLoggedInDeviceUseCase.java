/*
 * Removes the registration by customer and device id; getDefaultParams reuses the sign-in fields
 * so both ids match the ones registered.
 */
package com.brideno.usecase;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.request.ApiRequest;

import java.util.Map;

import retrofit2.Call;

/**
 * Tells the channel this device is signed out: DELETE {appId}/customers/{CustomerId}/devices/{DeviceId}.
 */
public class RemoveLoggedInDeviceUseCase extends ApiRequest<Map<String, String>, Object> {

    public RemoveLoggedInDeviceUseCase(Map<String, String> params) {
        super(params);
    }

    public static Map<String, String> getDefaultParams(Context context) {
        // Builds the full sign-in map, though createCall reads only CustomerId and DeviceId from
        // it.
        return AddLoggedInDeviceUseCase.getDefaultParams(context);
    }

    @Override
    protected Call<Object> createCall(VidAppService service, Map<String, String> params) {
        // Both ids go into the path, so no body is sent.
        return service.removeDevice(LVATabUtilities.getAppId(), params.get("CustomerId"), params.get("DeviceId"));
    }
}
