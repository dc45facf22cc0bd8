/*
 * Comment model for a second JSON shape with snake_case keys, mapping its fields onto the
 * CommentItem accessors: body becomes the text, avatar_url the thumbnail and created_at the date.
 * It reports itself as a reply and also carries thread and topic ids plus threaded and replyable
 * flags, which the accessors do not expose.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

public class ResponseComment  extends CommentItem {

    /**
     * The int ids default to 0 when their keys are missing from the JSON.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("body")
    private String body;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("name")
    private String name;
    @SerializedName("threaded")
    private boolean threaded;
    @SerializedName("replyable")
    private boolean replyable;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("thread_id")
    private int threadId;

    @Override
    public boolean isResponses() {
        // Reported as a reply, like ReplyComment and unlike Comment.
        return true;
    }

    @Override
    public String getUrlThumbnail() {
        return avatarUrl;
    }

    @Override
    public String getDateComment() {
        return createdAt;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTextComment() {
        return body;
    }

    @Override
    public String getSourceCommentId() {
        // This shape has no source comment id, so an empty string is returned instead of null.
        return "";
    }

    @Override
    protected String getFormatDateForUsreen() {
        // ISO 8601 pattern with a literal T, milliseconds and an XXX offset such as +02:00 or Z,
        // matching created_at rather than the space-separated format used by Comment.
        return "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    }

    @Override
    public boolean isLoadingItem() {
        return false;
    }

    @Override
    public boolean isErrorItem() {
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isThreaded() {
        return threaded;
    }

    public void setThreaded(boolean threaded) {
        this.threaded = threaded;
    }

    public boolean isReplyable() {
        return replyable;
    }

    public void setReplyable(boolean replyable) {
        this.replyable = replyable;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }
}
