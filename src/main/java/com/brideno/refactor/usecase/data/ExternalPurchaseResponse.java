/*
 * Wraps the product list given at construction; the same list reference is stored and returned,
 * with no copy.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Product;

import java.util.List;

/**
 * The local products that the server reports as bought outside the app store.
 */
public class ExternalPurchaseResponse {

    private final List<Product> products;

    public ExternalPurchaseResponse(List<Product> products) {
        this.products = products;
    }

    public List<Product> getProducts() {
        return products;
    }
}
