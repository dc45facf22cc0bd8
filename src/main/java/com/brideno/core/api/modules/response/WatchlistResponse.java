/*
 * Gson reads the Responses array into this list. The list starts empty, so it stays empty, not
 * null, when the key is missing.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in customer's watchlist, newest first.
 */
public class WatchlistResponse {
    @SerializedName("Responses")
    public List<BrowseResponse> responses = new ArrayList<>();
}
