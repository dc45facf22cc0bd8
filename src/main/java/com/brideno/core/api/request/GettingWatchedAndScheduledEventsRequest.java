/*
 * Loads the signed-in customer's events from a start date into an EventsResponse. The app id and
 * the external customer id are read when execute builds the call, so the customer signed in at
 * that moment is the one queried. The item and source filters are passed as null.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.modules.response.EventsResponse;

import retrofit2.Call;

/**
 * The signed-in customer's watched and scheduled events from a day on ("yyyy-MM-dd"):
 * GET {appId}/customers/{customerId}/events?from=.
 */
public class GettingWatchedAndScheduledEventsRequest extends ApiRequest<String, EventsResponse> {

    public GettingWatchedAndScheduledEventsRequest(String fromDate) {
        super(fromDate);
    }

    @Override
    protected Call<EventsResponse> createCall(VidAppService service, String fromDate) {
        return service.getEvents(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), fromDate, null, null);
    }
}
