/*
 * Posts a MarkVideoAsCompleteBody for the signed-in customer and receives a
 * MarkVideoAsCompleteResponse. The app id and the external customer id are looked up when execute
 * builds the call, so the event is filed under whoever is signed in at that moment. A body given
 * to setParams is sent on the next execute.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;

import retrofit2.Call;

/**
 * Records an event (a watched video) for the signed-in customer: POST
 * {appId}/customers/{customerId}/events; answers the events of the current month.
 */
public class MarkVideoAsCompleteRequest extends ApiRequest<MarkVideoAsCompleteBody, MarkVideoAsCompleteResponse> {

    public MarkVideoAsCompleteRequest(MarkVideoAsCompleteBody body) {
        super(body);
    }

    @Override
    protected Call<MarkVideoAsCompleteResponse> createCall(VidAppService service, MarkVideoAsCompleteBody body) {
        return service.markVideoAsComplete(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), body);
    }
}
