/*
 * Declares how an item reports its purchase state and its identifier.
 */
package com.brideno.core;

public interface IItemPurchase {
    boolean isPurchased();
    boolean isPurchasable();
    String getItemId();
}
