package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

/**
 * The row shown instead of the comments when there are none to show (or the user is signed out).
 */
public class ErrorComment extends CommentItem {

    @Override
    public boolean isResponses() {
        return false;
    }

    @Override
    public String getUrlThumbnail() {
        return null;
    }

    @Override
    public String getDateComment() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTextComment() {
        return null;
    }

    @Override
    public String getSourceCommentId() {
        return null;
    }

    @Override
    protected String getFormatDateForUsreen() {
        return null;
    }

    @Override
    public boolean isLoadingItem() {
        return false;
    }

    @Override
    public boolean isErrorItem() {
        return true;
    }
}
