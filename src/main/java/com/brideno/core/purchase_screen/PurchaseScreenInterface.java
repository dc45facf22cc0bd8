/*
 * Implemented by the purchase screen. Its children, such as SignInChildFragment, call
 * returnToAppAfterPurchaseComplete after sign-in.
 */
package com.brideno.core.purchase_screen;

/**
 * The purchase screen as its children see it: they ask it to show the sign-in or sign-up child,
 * to close after a purchase or sign-in, or to build itself again.
 */
public interface PurchaseScreenInterface {
    void showLoginScreen();

    void showSignUpScreen();

    void returnToAppAfterPurchaseComplete();

    void reloadCurrentScreen();
}
