/*
 * Keeps one process-wide count of attached fixed-screen fragments in a lazily created singleton.
 * attach raises the count, detach lowers it but never below zero, and isAdded reports whether any
 * attach is still outstanding.
 */
package com.brideno.refactor.navigator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 记录已附加的固定页面数量
 */
public class FixScreenNavigator {

    private static FixScreenNavigator instance;

    private FixScreenNavigator() {

    }

    public static FixScreenNavigator getInstance() {
        if (instance == null) {
            instance = new FixScreenNavigator();
        }
        return instance;
    }

    private AtomicInteger attachedCount = new AtomicInteger();

    public void attach() {
        attachedCount.incrementAndGet();
    }

    public void detach() {
        if (attachedCount.get() > 0) {
            attachedCount.decrementAndGet();
        }
    }

    public boolean isAdded() {
        return attachedCount.get() > 0;
    }
}
