/*
 * onCreateView picks its content from two flags that the parent screen sets before the view is
 * created. The sign-in form wins first, then the sign-up form, and otherwise the inherited product
 * list is shown.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.billing.BillingHandler;

/**
 * The child of the older PurchaseScreen: the product list of FSPurchaseScreenChildFragment, or in
 * its place the sign-in or the sign-up form when the screen asks for one.
 */
public class PurchaseScreenChildFragment extends FSPurchaseScreenChildFragment {
    private PurchaseScreenInterface listener;
    /**
     * These flags are boxed: passing null to a setter makes onCreateView throw a
     * NullPointerException when it unboxes the value.
     */
    private Boolean showLogin = false;
    private Boolean showAccountCreation = false;

    @Override
    public void setListener(PurchaseScreenInterface listener) {
        // The listener goes to the parent class for the product list and is also kept here for the
        // sign-in done step.
        super.setListener(listener);
        this.listener = listener;
    }

    public void setShowLogin(Boolean showLogin) {
        this.showLogin = showLogin;
    }

    public void setShowAccountCreation(Boolean showAccountCreation) {
        this.showAccountCreation = showAccountCreation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked first, so when both flags are true the sign-in form is shown.
        if (showLogin) {
            return new SignInForm(false, () -> {
                if (listener != null) {
                    listener.returnToAppAfterPurchaseComplete();
                }
            }).create(inflater.getContext(), GetPropertiesApp.getColorText());
        }
        if (showAccountCreation) {
            // The sign-up form stores the details, then starts the store purchase of the product
            // being bought.
            return new SignInForm(true, () -> BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased))
                    .create(inflater.getContext(), GetPropertiesApp.getColorText());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
