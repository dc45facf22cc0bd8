/*
 * Fetches one item's comments as a CommentsRepository. The item id is the request's parameter, and
 * the app id is read from LVATabUtilities each time the call is built.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.modules.response.CommentsRepository;

import retrofit2.Call;

/**
 * The comments of one item (video or collection), by item id: GET {appId}/items/{itemId}/comments.
 */
public class GettingCommentsResquest extends ApiRequest<String, CommentsRepository> {

    public GettingCommentsResquest(String itemId) {
        super(itemId);
    }

    @Override
    protected Call<CommentsRepository> createCall(VidAppService service, String itemId) {
        return service.getComments(LVATabUtilities.getAppId(), itemId);
    }
}
