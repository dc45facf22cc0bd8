/*
 * Holds the three strings that describe one unlocked item, and each is set through its own setter.
 * The child id and the type are read back through ObjectPool.valueString, not returned raw.
 */
package com.brideno.core;

import com.brideno.utilities.ObjectPool;

/**
 * One thing a product unlocks: a video, a tab or collection, or "all", by child id.
 */
public class ProductItem {

    private String productId;
    private String childId;
    private String type;

    public String getChildId() {
        return ObjectPool.valueString(childId);
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
