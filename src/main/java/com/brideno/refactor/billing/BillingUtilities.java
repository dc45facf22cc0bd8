/*
 * Reads the products held by BillingHandler in two ways: it splits their SKUs by type for store
 * queries, and it marks each product owned or not from a purchase list and then refreshes the app.
 */
package com.brideno.refactor.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brideno.core.Product;
import com.brideno.core.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Between the channel's products and Google Play: the SKUs to ask the store about, by type, and
 * the store's answer about what the user owns.
 */
class BillingUtilities {

    static List<String> getProductSkus() {
        return skus(BillingClient.SkuType.INAPP);
    }

    static List<String> getPurchaseSkus() {
        return skus(BillingClient.SkuType.SUBS);
    }

    /**
     * Follows the map's iteration order; two products with the same SKU put it in the list twice.
     */
    private static List<String> skus(String skuType) {
        List<String> skus = new ArrayList<>();
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getSkuType().equals(skuType)) {
                skus.add(product.getSku());
            }
        }
        return skus;
    }

    /**
     * Each product is bought in Google Play while the store lists a completed purchase of its SKU;
     * then the purchased values are worked out again and the app refreshed.
     */
    static void onQueryInventoryFinished(List<Purchase> purchases) {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Reset for each product, so a product missing from the list ends with a null purchase
            // and counts as not owned; when several purchases match, the last one wins.
            Purchase owned = null;
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(product.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned = purchase;
                }
            }
            product.setGooglePlayPurchase(owned);
            product.setPurchasedGooglePlay(owned != null);
        }
        // Runs once, after every product has been updated.
        Utilities.updatePurchasedValuesAndRefresh();
    }
}
