package com.brideno.watchlistAndFavorites;

import com.android.volley.Response;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * BrowseRepository that answers from the last watchlist and favourites the server sent (after a
 * read or an add), until a removal or resetCache (at sign-in and sign-out) drops them.
 */
public class CacheBrowseRepository extends BrowseRepository {
    private final Map<String, Object> lists = new HashMap<>();

    public void resetCache() {
        lists.clear();
    }

    @Override
    protected void received(String list, Object response) {
        lists.put(list, response);
    }

    @Override
    protected void removed(String list) {
        lists.remove(list);
    }

    @Override
    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        WatchlistResponse cached = (WatchlistResponse) lists.get("watchlist");
        if (cached == null) {
            super.getWatchList(listener, errorListener);
        } else if (listener != null) {
            listener.onResponse(cached);
        }
    }

    @Override
    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        FavouritesResponse cached = (FavouritesResponse) lists.get("favorites");
        if (cached == null) {
            super.getFavourites(listener, errorListener);
        } else if (listener != null) {
            listener.onResponse(cached);
        }
    }
}
