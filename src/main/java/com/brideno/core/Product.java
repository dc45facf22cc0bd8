/*
 * Holds one store product as parsed strings plus Google Play data, and answers billing and
 * entitlement questions from them. The product type string drives most decisions: it picks the SKU
 * type, whether the price tier is added to the SKU, and whether email capture counts as a
 * purchase. Purchase state combines an in-memory flag, the SharedPreferences flag that
 * setPurchased writes and the signed-in check, while includesItem walks productItems and the
 * global video and tab maps to decide what a purchase unlocks. The string getters pass stored
 * values through ObjectPool.valueString.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brideno.refactor.billing.data.IProduct;
import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.Map;

public class Product implements IProduct {

    /**
     * All kept as strings as given, including flags such as readyForSale and isIndividualPurchase,
     * which the is methods compare as text.
     */
    private String dataSource, description, displayName, finalDisplayName, customDisplayName, isIndividualPurchase, price, priceTier, productType, productId, purchaseDate, readyForSale, referenceName, priceUSD;
    private String subscriptionDuration, subscriptionGroup, subscriptionDisplay, subscriptionTrial, trialDisplay, sourceProductId, rentalDays;
    private double priceFloatUSD;
    private Purchase purchaseGooglePlay;
    /**
     * Boxed flags that start false; getPurchased reads only purchased, while the Google Play and
     * external flags are kept separately for callers.
     */
    private Boolean purchased = false, purchasedGooglePlay = false, purchasedExternal = false;
    /**
     * What the product unlocks; includesItem iterates the values and ignores the keys.
     */
    Map<String, ProductItem> productItems = new HashMap<String, ProductItem>();
    /**
     * When set, supplies the Play Store price in place of the stored price string.
     */
    private SkuDetails skuDetails;

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDescription() {
        return ObjectPool.valueString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A non-empty custom name overrides the display name; a null or empty one falls back to
     * displayName.
     */
    public String getDisplayName() {

        if ( !TextUtils.isEmpty(customDisplayName) ) {
            return (customDisplayName);
        } else {
            return ObjectPool.valueString(displayName);
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFinalDisplayName() {
        return ObjectPool.valueString(finalDisplayName);
    }

    public void setFinalDisplayName(String finalDisplayName) {
        this.finalDisplayName = finalDisplayName;
    }

    public String getCustomDisplayName() {

        return ObjectPool.valueString(customDisplayName);

    }

    public void setCustomDisplayName(String customDisplayName) {
        this.customDisplayName = customDisplayName;
    }

    public String getRentalDays() {
        return ObjectPool.valueString(rentalDays);
    }

    public void setRentalDays(String rentalDays) {
        this.rentalDays = rentalDays;
    }

    public String getIsIndividualPurchase() {
        return ObjectPool.valueString(isIndividualPurchase);
    }

    public void setIsIndividualPurchase(String isIndividualPurchase) {
        this.isIndividualPurchase = isIndividualPurchase;
    }

    @Deprecated
    public void setPrice(String price) { this.price = price; }

    /**
     * Prefers the Play Store price from skuDetails; the stored string, set through the deprecated
     * setter, is only the fallback until details are set.
     */
    public String getPrice() {
        if(skuDetails != null) {
            return skuDetails.getPrice();
        } else {
            return ObjectPool.valueString(price);
        }
    }

    public String getPriceTier() {
        return ObjectPool.valueString(priceTier);
    }

    public void setPriceTier(String priceTier) {
        this.priceTier = priceTier;
    }

    public String getPriceUSD() {
        return ObjectPool.valueString(priceUSD);
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public double getPriceFloatUSD() {
        return priceFloatUSD;
    }

    public void setPriceFloatUSD(double priceFloatUSD) {
        this.priceFloatUSD = priceFloatUSD;
    }

    public String getProductId() {
        return ObjectPool.valueString(productId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    // Lower case product ID; subscriptions get "." and the price tier appended
    public String getProductIdWithPriceTierAppendedForSubscriptions() {
        // Example: ID Gold with tier 3 and type subscription gives gold.3, and a purchase with ID
        // Gold gives gold; the tier keeps its case here.
        if ( getProductType().equals("subscription") ) {
            return getProductId().toLowerCase() + "." + getPriceTier();
        } else {
            return getProductId().toLowerCase();
        }
    }

    public Map<String, ProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(Map<String, ProductItem> productItems) {
        this.productItems = productItems;
    }

    public String getProductType() {
        return ObjectPool.valueString(productType);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPurchaseDate() {
        return ObjectPool.valueString(purchaseDate);
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Purchase getGooglePlayPurchase() {
        return this.purchaseGooglePlay;
    }

    public void setGooglePlayPurchase(Purchase p) { this.purchaseGooglePlay = p; }

    public Boolean getPurchased() {
        // True when any of three sources holds: the in-memory flag, an email-capture product while
        // a user is signed in, or the Purchased plus productId flag in the app's
        // SharedPreferences, so a purchase survives restarts. It uses the raw productId field, so
        // a product with no ID reads the key Purchasednull, and LVATabUtilities.mainActivity must
        // be set.
        return purchased
                || (this.getProductType().equals("email-capture") && Utilities.userIsSignedIn())
                || LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0).getBoolean("Purchased" + productId, false);
    }

    public void setPurchased(Boolean isPurchased) {

        purchased = isPurchased;

        // commit writes synchronously, so the flag is on disk before this returns, and storing
        // false clears an earlier true; a null argument fails at the unboxing cast after the
        // in-memory flag has already changed.
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0).edit().putBoolean("Purchased" + productId, (boolean) isPurchased).commit();
    }

    public Boolean getPurchasedExternal() {
        return purchasedExternal;
    }

    public void setPurchasedExternal(Boolean purchased) {
        this.purchasedExternal = purchased;
    }

    public Boolean getPurchasedGooglePlay() {
        return purchasedGooglePlay;
    }

    public void setPurchasedGooglePlay(Boolean purchasedGooglePlay) {
        this.purchasedGooglePlay = purchasedGooglePlay;
    }

    public String getReadyForSale() {
        return ObjectPool.valueString(readyForSale);
    }

    public void setReadyForSale(String readyForSale) {
        this.readyForSale = readyForSale;
    }

    public String getReferenceName() {
        return ObjectPool.valueString(referenceName);
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSubscriptionDuration() {
        return ObjectPool.valueString(subscriptionDuration);
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public String getSourceProductId() {
        return ObjectPool.valueString(sourceProductId);
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public String getSubscriptionGroup() {
        return ObjectPool.valueString(subscriptionGroup);
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public String getSubscriptionDisplay(){
        return ObjectPool.valueString(subscriptionDisplay);
    }

    public void setSubscriptionDisplay(String subscriptionDisplay) {
        this.subscriptionDisplay = subscriptionDisplay;
    }

    public String getSubscriptionTrial(){
        return ObjectPool.valueString(subscriptionTrial);
    }

    public void setSubscriptionTrial(String subscriptionTrial) {
        this.subscriptionTrial = subscriptionTrial;
    }

    public String getTrialDisplay() {
        return ObjectPool.valueString(trialDisplay);
    }

    public void setTrialDisplay(String trialDisplay) {
        this.trialDisplay = trialDisplay;
    }

    @Override
    public String getSkuType() {
        // Only the exact type purchase maps to in-app; every other type, including email-capture
        // or an empty type, is treated as a subscription.
        return getProductType().equals("purchase") ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
    }

    @Override
    public String getSku() {
        // Lower-cased as a whole, so the tier's case no longer matters: Gold with tier A gives
        // gold.a.
        return getProductIdWithPriceTierAppendedForSubscriptions().toLowerCase();
    }

    public Boolean hasTrialPeriod() {
        // No trial when the string is empty, 0, or contains No free; any other text, such as 7
        // days, counts as a trial.
        if(getSubscriptionTrial().isEmpty() || getSubscriptionTrial().equals("0") || getSubscriptionTrial().contains("No free")) {
            return false;
        }
        return true;
    }

    public boolean isBuyToOwn() {
        return (this.getProductType().equals("purchase"));
    }

    @Override
    public boolean isReadyForSale() {
        // Case-insensitive, so yes, Yes and YES all count, while isAvailableForSale accepts only
        // lower-case yes.
        return getReadyForSale().toLowerCase().equals("yes") ? true : false;
    }

    public boolean isSubscription() {
        return getProductType().equals("subscription");
    }

    /**
     * Decides whether buying this product unlocks the item of the given type and id, trying the
     * direct video match first and then each product item in turn, and returns at the first hit.
     */
    public boolean includesItem(String type, String id) {
        // A video is also included when its own product ID matches this product
        if (type.equals("video")) {
            // Needs LVATabUtilities.vidAppVideos to be loaded; an unknown id just skips this
            // check.
            Video video = LVATabUtilities.vidAppVideos.get(id);
            if (video != null && this.getProductId().toLowerCase().equals(video.getProductId().toLowerCase())) {
                return true;
            }
        }

        for (Map.Entry<String, ProductItem> entry : productItems.entrySet()) {
            ProductItem productItem = entry.getValue();

            // An item of type all, in any case, covers every item whatever type and id are asked.
            Boolean productCoversAllItems = productItem.getType().toLowerCase().equals("all") ? true : false;
            boolean productCoversItem = false;

            if (productItem.getType().equals("video") && type.equals("video")) {
                productCoversItem = true;
            } else if (productItem.getType().matches("tab|collection") && type.matches("tab|collection")) {
                productCoversItem = true;
            }

            Boolean productItemMatchesID = productItem.getChildId().equals(id) ? true : false;

            if(productCoversAllItems || (productCoversItem && productItemMatchesID)) {
                return true;
            } else {
                // Otherwise the item's child is looked up as a tab, and the product also covers
                // anything that tab contains, whatever the item's type. Example: an item with
                // child tab T1 that contains V9 makes includesItem for video V9 true.
                Tab tab = LVATabUtilities.vidAppTabs.get(((ProductItem) entry.getValue()).getChildId());
                if(tab != null && tab.containsChildId(id)) {
                    return true;
                }
            }
        }

        // Reached only when nothing matched, which includes an empty productItems.
        return false;
    }

    public Boolean isAvailableForSale() {
        return getReadyForSale().equals("yes") ? true : false;
    }
}
