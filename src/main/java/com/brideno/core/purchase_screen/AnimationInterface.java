/*
 * FullScreenLoginFragment calls fadeInView after it has gone back, so the prompt reappears once
 * the sign-in is off screen.
 */
package com.brideno.core.purchase_screen;

/**
 * Told by a screen opened on top of a purchase prompt: fade the prompt back in, fade it out before
 * an action ("Login", "Subscribe"), or close it after a purchase.
 */
public interface AnimationInterface {
    void fadeInView();

    void fadeOutView(String action);

    void returnToAppAfterPurchaseComplete();
}
