package com.brideno.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Data kept for the signed-in customer during the session; emptied at sign-out.
 */
public class DataProvider {
    private static final DataProvider provider = new DataProvider();
    private final Map<String, Object> data = new HashMap<>();

    public static DataProvider getProvider() {
        return provider;
    }

    public void clear() {
        data.clear();
    }
}
