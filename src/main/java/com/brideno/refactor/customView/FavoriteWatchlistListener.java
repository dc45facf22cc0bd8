/*
 * Adapts a Volley response listener to a favourite bottom sheet. Each response is cast to
 * WatchlistResponse and passed to the sheet's watch-list text handler, so another type throws
 * ClassCastException.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.api.modules.response.WatchlistResponse;

public final class FavoriteWatchlistListener implements Response.Listener {
    public final FavoriteBottomSheet sheet;

    public FavoriteWatchlistListener(FavoriteBottomSheet favoriteBottomSheet) {
        this.sheet = favoriteBottomSheet;
    }

    @Override
    public final void onResponse(Object response) {
        this.sheet._lambda$updateWatchlistText$0$FavoriteBottomSheet((WatchlistResponse) response);
    }
}
