/*
 * Gson model of a reply nested under a Comment, exposing the same JSON fields through the
 * CommentItem accessors so that replies and top-level comments can share one list. Unlike Comment,
 * its fields are private and are changed through setters.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

public class ReplyComment extends CommentItem {

    @SerializedName("SourceCommentId")
    private String sourceCommentId;
    @SerializedName("CommentDate")
    private String commentDate;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("Name")
    private String name;
    @SerializedName("Thumbnail")
    private String thumbnail;

    @Override
    public boolean isResponses() {
        // True marks this object as a reply, where Comment returns false, so CommentItem users can
        // tell the two apart.
        return true;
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
        // Uses the same space-separated date and time pattern as Comment, since both parse the
        // same CommentDate key.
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

    /**
     * Reads the same field that getTextComment returns.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceCommentId(String sourceCommentId) {
        this.sourceCommentId = sourceCommentId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
