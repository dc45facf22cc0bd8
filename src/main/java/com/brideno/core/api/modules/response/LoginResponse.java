/*
 * Gson model of a login reply carrying profile fields, an access token, owned products and an
 * error string. It is read-only through getters, with a fallback for the customer id.
 */
package com.brideno.core.api.modules.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("ImageSource")
    private String imageSource;
    @SerializedName("AccessToken")
    private String accessToken;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("SourceCustomerId")
    private String sourceCustomerId;
    @SerializedName("CustomerId")
    private int customerId;
    /**
     * Read from the lowercase "error" key, unlike the capitalised keys around it.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("Products")
    private List<ProductResponse> products = null;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getSourceCustomerId() {
        // Falls back to the numeric customerId when sourceCustomerId is null or empty. An empty
        // source id with customerId 42 gives "42", and a missing CustomerId gives "0".
        return TextUtils.isEmpty(sourceCustomerId) ? String.valueOf(customerId) : sourceCustomerId;
    }

    public List<ProductResponse> getProducts() {
        // May be null, since no empty default is set when the JSON lacks Products.
        return products;
    }

    public String getError() {
        return error;
    }
}
