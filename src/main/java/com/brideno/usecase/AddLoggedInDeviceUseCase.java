/*
 * Request whose parameter is a string map. getDefaultParams collects the device and customer
 * fields at call time, and createCall uses CustomerId as the path part and sends the whole map
 * with it.
 */
package com.brideno.usecase;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Tells the channel this device is signed in to the customer: POST
 * {appId}/customers/{CustomerId}/devices.
 */
public class AddLoggedInDeviceUseCase extends ApiRequest<Map<String, String>, Object> {

    public AddLoggedInDeviceUseCase(Map<String, String> params) {
        super(params);
    }

    /** This device and the signed-in customer, read now. */
    public static Map<String, String> getDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // All values are read when this runs, so params built before sign-in carry the customer id
        // of that moment.
        params.put("CustomerId", Utilities.getExternalCustomerID());
        // Android's per-device identifier from the secure settings.
        params.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // A manufacturer M and model X give "M X".
        params.put("DeviceName", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("Platform", "Android");
        params.put("AppId", LVATabUtilities.getAppId());
        params.put("DataSource", LVATabUtilities.getDataSource());
        return params;
    }

    @Override
    protected Call<Object> createCall(VidAppService service, Map<String, String> params) {
        // CustomerId goes into the path and also stays in the map sent along.
        return service.addDevice(LVATabUtilities.getAppId(), params.get("CustomerId"), params);
    }
}
