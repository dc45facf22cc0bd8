/*
 * Offers one shared instance whose clear is called at sign-out.
 */
package com.brideno.helper;

/**
 * Data kept for the signed-in customer during the session; emptied at sign-out. The app keeps
 * none in it yet, so there is nothing to empty.
 */
public class DataProvider {
    private static final DataProvider provider = new DataProvider();

    public static DataProvider getProvider() {
        return provider;
    }

    public void clear() {
    }
}
