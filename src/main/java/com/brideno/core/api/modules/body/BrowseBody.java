/*
 * Holds the item fields that are serialized into the JSON body for a watchlist or favourites call.
 * Gson writes each field under its @SerializedName key and, with default settings, leaves out
 * fields that are null, so callers set only the ids that apply.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of an item added to the watchlist or the favourites.
 */
public class BrowseBody {
    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("DataSource")
    public String dataSource;

    @SerializedName("SourceItemId")
    public String sourceItemId;

    @SerializedName("VideoId")
    public String videoId;

    @SerializedName("SourceVideoId")
    public String sourceVideoId;

    @SerializedName("CustomWatchlistURL")
    public String customWatchlistURL;

    @SerializedName("CustomFavoritesURL")
    public String customFavoritesURL;

    @SerializedName("AccessToken")
    public String accessToken;
}
