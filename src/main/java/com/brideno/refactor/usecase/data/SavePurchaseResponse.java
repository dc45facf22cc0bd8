/*
 * Gson fills the private fields through the SerializedName keys. A key missing from the JSON
 * leaves its field null, and there are no setters.
 */
package com.brideno.refactor.usecase.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a saved purchase: the customer the purchase now belongs to.
 */
public class SavePurchaseResponse {
    @SerializedName("SourceCustomerId")
    private String sourceCustomerId;

    @SerializedName("Email")
    private String email;

    @SerializedName("AccessToken")
    private String accessToken;

    public String getSourceCustomerId() {
        return sourceCustomerId;
    }

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
