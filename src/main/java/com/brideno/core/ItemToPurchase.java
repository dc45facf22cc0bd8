/*
 * Describes the item a purchase screen is for by its type and id. It finds the loaded products
 * that can unlock the item by matching the ids from Utilities.itemBundleOptions against
 * BillingHandler's product map.
 */
package com.brideno.core;

import com.brideno.refactor.billing.BillingHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The item a purchase screen is opened for, and the products on sale that would unlock it.
 */
public class ItemToPurchase {

    private final String itemType;
    private final String itemId;

    public ItemToPurchase(String itemType, String itemId) {
        this.itemType = itemType;
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean parentProductAvailableForPurchase() {
        // Builds the whole product array on each call just to test whether it is empty.
        return parentProducts().length > 0;
    }

    /**
     * The products Utilities.itemBundleOptions names for this item.
     */
    public Product[] parentProducts() {
        List<String> productIds = Utilities.itemBundleOptions(itemType, itemId);
        List<Product> products = new ArrayList<>();
        // Results follow the product map's iteration order, not the order of the id list; ids with
        // no loaded product are dropped.
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (productIds.contains(product.getProductId())) {
                products.add(product);
            }
        }
        return products.toArray(new Product[0]);
    }
}
