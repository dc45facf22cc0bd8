// Stand-in for Play Billing's PurchaseHistoryRecord: the latest purchase of a SKU, kept as the store's JSON.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;

    /**
     * Unlike Play Billing's constructor, takes no signature and never parses the JSON.
     */
    public PurchaseHistoryRecord(String jsonPurchaseInfo) {
        this.originalJson = jsonPurchaseInfo;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
