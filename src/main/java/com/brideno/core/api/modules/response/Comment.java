/*
 * Gson model of a top-level comment that maps its fields onto the CommentItem accessors and holds
 * a nested list of replies. isResponses returns false here, while the reply types return true.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class  Comment extends CommentItem {

    @SerializedName("SourceCommentId")
    public String sourceCommentId;
    @SerializedName("CommentDate")
    public String commentDate;
    @SerializedName("Comment")
    public String comment;
    @SerializedName("Name")
    public String name;
    @SerializedName("Thumbnail")
    public String thumbnail;
    /**
     * Stays null when the JSON has no Responses key, so read it through getResponses.
     */
    @SerializedName("Responses")
    private List<ReplyComment> responses = null;

    @Override
    public boolean isResponses() {
        return false;
    }

    @Override
    public String getUrlThumbnail() {
        return thumbnail;
    }

    @Override
    public String getDateComment() {
        return commentDate;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTextComment() {
        return comment;
    }

    @Override
    public String getSourceCommentId() {
        return sourceCommentId;
    }

    @Override
    protected String getFormatDateForUsreen() {
        // Pattern for parsing commentDate: a date and a time separated by a space, with no zone
        // and no milliseconds.
        return "yyyy-MM-dd HH:mm:ss";
    }


    @Override
    public boolean isLoadingItem() {
        return false;
    }

    @Override
    public boolean isErrorItem() {
        return false;
    }

    public List<ReplyComment> getResponses() {
        // A fresh empty list stands in for null, so callers can count or iterate without a check.
        // Items added to that fresh list are not stored in the comment.
        return responses == null ? new ArrayList<>() : responses;
    }

    public void setResponses(List<ReplyComment> responses) {
        this.responses = responses;
    }
}
