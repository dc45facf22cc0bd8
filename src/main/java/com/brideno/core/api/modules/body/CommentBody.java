/*
 * Request body for posting a comment, serialized with Gson. It holds the comment text, the
 * customer's id, name and email, a secret, the data source, the target item's id and type, plus a
 * source item id and a source parent comment id. Every field is a String that starts null and is
 * filled through its setter before the body is sent.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class CommentBody {
    @SerializedName("Comment")
    private String comment;

    @SerializedName("CustomerId")
    private String customerId;

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("DataSource")
    private String dataSource;

    @SerializedName("Email")
    private String email;

    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("ItemType")
    private String itemType;

    @SerializedName("Secret")
    private String secret;

    @SerializedName("SourceItemId")
    private String sourceItemId;

    @SerializedName("SourceParentCommentId")
    private String sourceParentCommentId;

    public String getComment() {
        return comment;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getEmail() {
        return email;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSecret() {
        return secret;
    }

    public String getSourceItemId() {
        return sourceItemId;
    }

    public String getSourceParentCommentId() {
        return sourceParentCommentId;
    }

    /**
     * Fields left unset stay null, and Gson leaves null fields out of its output by default, so an
     * unset value is omitted from the request rather than sent as null.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSourceItemId(String sourceItemId) {
        this.sourceItemId = sourceItemId;
    }

    public void setSourceParentCommentId(String sourceParentCommentId) {
        this.sourceParentCommentId = sourceParentCommentId;
    }
}
