/*
 * Loads the signed-in customer's events for one video. The video id and the source id are packed
 * into a two-element array that serves as the parameter. createCall reads index 0 as the item id
 * and index 1 as the source id, and it passes null for the from date. Any array given to setParams
 * must keep that two-element order.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.modules.response.EventsResponse;

import retrofit2.Call;

/**
 * The signed-in customer's events of one video, matched by video id or source id:
 * GET {appId}/customers/{customerId}/events?itemId=&sourceId=.
 */
public class GettingWatchedEventVideoRequest extends ApiRequest<String[], EventsResponse> {

    public GettingWatchedEventVideoRequest(String videoId, String sourceId) {
        super(new String[]{videoId, sourceId});
    }

    @Override
    protected Call<EventsResponse> createCall(VidAppService service, String[] ids) {
        return service.getEvents(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), null, ids[0], ids[1]);
    }
}
