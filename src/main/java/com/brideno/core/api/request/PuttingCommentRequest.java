/*
 * Sends a CommentBody as a comment PUT and receives the refreshed CommentsRepository. The item id
 * in the URL path is taken from the body itself, so the body must carry the item it comments on.
 * The app id comes from LVATabUtilities.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;

import retrofit2.Call;

/**
 * Posts a comment, or a reply when the body names a parent comment: PUT
 * {appId}/items/{itemId}/comments; answers the item's comments with the new one.
 */
public class PuttingCommentRequest extends ApiRequest<CommentBody, CommentsRepository> {

    public PuttingCommentRequest(CommentBody body) {
        super(body);
    }

    @Override
    protected Call<CommentsRepository> createCall(VidAppService service, CommentBody body) {
        return service.putComment(LVATabUtilities.getAppId(), body.getItemId(), body);
    }
}
