/*
 * Fixed flags telling callers that sign-in always needs both an email and a password.
 */
package com.brideno.config;

/**
 * What the sign-in request sends: the channel's API checks the customer's email and password.
 */
public class LoginConfig {
    public static boolean emailRequiredForLogin() {
        return true;
    }

    public static boolean passwordRequiredForLogin() {
        return true;
    }
}
