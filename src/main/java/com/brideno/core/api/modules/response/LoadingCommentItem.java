package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

/**
 * The row shown while the comments load.
 */
public class LoadingCommentItem extends CommentItem {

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
        return true;
    }

    @Override
    public boolean isErrorItem() {
        return false;
    }
}
