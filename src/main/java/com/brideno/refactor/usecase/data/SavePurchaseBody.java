/*
 * Holds the fields of a purchase record as plain strings so that Gson can turn it into a JSON
 * object whose keys are the capitalised names given in each @SerializedName annotation. Callers
 * fill it through the setters and read it back through the getters. The class does no checking or
 * conversion of its own, so every value, including prices, day counts and the purchase date,
 * travels exactly as the string that was set.
 */
package com.brideno.refactor.usecase.data;

import com.google.gson.annotations.SerializedName;

/**
 * Mutable bean with the implicit no-argument constructor, which lets Gson create it when reading
 * JSON and lets callers build it field by field before serialising it.
 */
public class SavePurchaseBody {

    /**
     * Each annotation fixes the JSON key independently of the Java field name, so renaming a field
     * keeps the wire format, but changing the annotation string changes the key that is written
     * and read.
     */
    @SerializedName("AppId") private String appId;

    @SerializedName("BundleId") private String bundleId;

    @SerializedName("DataSource") private String dataSource;

    @SerializedName("Email") private String email;

    @SerializedName("Name") private String name;

    @SerializedName("OriginalTransactionId") private String originalTransactionId;

    @SerializedName("Platform") private String platform;

    /**
     * The price is kept as text, so no rounding or number formatting happens here; whatever string
     * the caller sets, for example "4.99", is written out unchanged.
     */
    @SerializedName("PriceUSD") private String priceUSD;

    @SerializedName("ProductId") private String productId;

    @SerializedName("PurchaseCurrency") private String purchaseCurrency;

    @SerializedName("PurchaseDateString") private String purchaseDateString;

    @SerializedName("PurchaseType") private String purchaseType;

    /**
     * Secret and Token are ordinary string fields like the rest; nothing in this class masks or
     * omits them when the object is serialised.
     */
    @SerializedName("Secret") private String secret;

    @SerializedName("SourceChannelId") private String sourceChannelId;

    @SerializedName("SourceProductId") private String sourceProductId;

    /**
     * Both trial-day fields are separate strings; setting one does not fill or change the other.
     */
    @SerializedName("SubscriptionTrialDays") private String subscriptionTrialDays;

    @SerializedName("Token") private String token;

    @SerializedName("TrialDays") private String trialDays;


    /**
     * Getters return the stored reference as is, which is null for any field that was never set or
     * read.
     */
    public String getAppId() {
        return appId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPriceUSD() {
        return priceUSD;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseCurrency() {
        return purchaseCurrency;
    }

    public String getPurchaseDateString() {
        return purchaseDateString;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getSecret() {
        return secret;
    }

    public String getSourceChannelId() {
        return sourceChannelId;
    }

    public String getSourceProductId() {
        return sourceProductId;
    }

    public String getSubscriptionTrialDays() {
        return subscriptionTrialDays;
    }

    public String getToken() {
        return token;
    }

    public String getTrialDays() {
        return trialDays;
    }


    /**
     * Setters store any string, including null or empty, without validation.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseCurrency(String purchaseCurrency) {
        this.purchaseCurrency = purchaseCurrency;
    }

    public void setPurchaseDateString(String purchaseDateString) {
        this.purchaseDateString = purchaseDateString;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSourceChannelId(String sourceChannelId) {
        this.sourceChannelId = sourceChannelId;
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public void setSubscriptionTrialDays(String subscriptionTrialDays) {
        this.subscriptionTrialDays = subscriptionTrialDays;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrialDays(String trialDays) {
        this.trialDays = trialDays;
    }
}
