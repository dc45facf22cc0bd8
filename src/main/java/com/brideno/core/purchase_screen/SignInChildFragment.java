/*
 * The view is a sign-in SignInForm. When LoginCustomer answers, the form runs onDone, which asks
 * the listener to close the purchase screen.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVAFragment;
import com.brideno.helper.GetPropertiesApp;

/**
 * Sign-in inside the purchase screen, in place of its product list. Once signed in, the customer
 * has what the account owns, and the purchase screen closes.
 */
public class SignInChildFragment extends LVAFragment {
    /**
     * Set through setListener after newInstanceCalledFromPurchase. If it is still null at sign-in,
     * nothing closes.
     */
    private PurchaseScreenInterface listener;

    public static SignInChildFragment newInstanceCalledFromPurchase() {
        return new SignInChildFragment();
    }

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new SignInForm(false, () -> {
            if (listener != null) {
                listener.returnToAppAfterPurchaseComplete();
            }
        }).create(inflater.getContext(), GetPropertiesApp.getColorText());
    }
}
