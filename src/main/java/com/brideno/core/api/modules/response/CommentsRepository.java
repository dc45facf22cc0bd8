/*
 * Gson model of one item's comment thread: fields identifying the item plus its top-level
 * comments, each of which carries its own replies. getTotalComments counts both levels.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentsRepository {


    @SerializedName("AppId")
    @Expose
    private String appId;
    @SerializedName("ItemId")
    @Expose
    private String itemId;
    @SerializedName("ItemType")
    @Expose
    private String itemType;
    @SerializedName("SourceItemId")
    @Expose
    private String sourceItemId;
    @SerializedName("DataSource")
    @Expose
    private String dataSource;
    @SerializedName("Comments")
    @Expose
    private List<Comment> comments = new ArrayList<>();


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSourceItemId() {
        return sourceItemId;
    }

    public void setSourceItemId(String sourceItemId) {
        this.sourceItemId = sourceItemId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public List<Comment> getComments() {
        // Null becomes a new empty list, so the size and the loop in getTotalComments never see
        // null.
        return comments == null ? new ArrayList<>() : comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Counts top-level comments plus the replies one level down. For example, 3 comments with 2, 0
     * and 1 replies give 3 + 3 = 6.
     */
    public int getTotalComments() {
        int size = getComments().size();

        for (Comment comment : getComments()) {
            size += comment.getResponses().size();
        }

        return size;
    }

}
