/*
 * Both list reads are wrapped so that a failed request falls back to whatever the map holds under
 * that list's key. The superclass calls received and removed to keep the map current, and
 * resetCache empties it. The lookup uses the literal keys "watchlist" and "favorites", so a cached
 * answer is found only if the superclass stored it under the same string.
 */
package com.brideno.watchlistAndFavorites;

import com.android.volley.Response;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * BrowseRepository that keeps the last watchlist and favourites the server sent (after a read or an
 * add) and answers with them when the server cannot be reached, as the app's other requests serve
 * their cached copy. A removal, and resetCache at sign-in and sign-out, drop them.
 */
public class CacheBrowseRepository extends BrowseRepository {
    /**
     * Holds raw server responses keyed by list name. The values are typed Object, so only the cast
     * in orCached ties each key to a response type.
     */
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
        super.getWatchList(listener, orCached("watchlist", listener, errorListener));
    }

    @Override
    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        super.getFavourites(listener, orCached("favorites", listener, errorListener));
    }

    @SuppressWarnings("unchecked")
    private <T> Response.ErrorListener orCached(final String list, final Response.Listener<T> listener,
                                                final Response.ErrorListener errorListener) {
        return error -> {
            // The cast is unchecked. The stored Object is handed on as T without any runtime check
            // at this point.
            T cached = (T) lists.get(list);
            // With nothing cached, for example before the first successful read or after
            // resetCache, the original error goes to the caller unchanged. With a null
            // errorListener it is dropped.
            if (cached == null) {
                if (errorListener != null) errorListener.onErrorResponse(error);
            } else if (listener != null) {
                listener.onResponse(cached);
            }
        };
    }
}
