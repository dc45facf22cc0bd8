/*
 * The store-facing fields of a product, read through one contract.
 */
package com.brideno.refactor.billing.data;

/**
 * A product as the billing client sees it: its SKU, the SKU type and whether it is on sale.
 */
public interface IProduct {

    String getSkuType();

    String getSku();

    boolean isReadyForSale();
}
