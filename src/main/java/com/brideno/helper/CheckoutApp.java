/*
 * A null or empty customer id counts as signed out.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.Utilities;

/**
 * The customer is signed in while a customer id from the channel's API is stored.
 */
public class CheckoutApp {
    public static boolean loggedIn() {
        return !TextUtils.isEmpty(Utilities.getExternalCustomerID());
    }
}
