/*
 * Adapts a Volley response listener to a collection bottom sheet. Each response is cast to
 * FavouritesResponse and handed to the sheet's favourite-text handler, so any other type fails the
 * cast.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.api.modules.response.FavouritesResponse;

public final class CollectionFavouritesListener implements Response.Listener {
    public final CollectionBottomSheet sheet;

    public CollectionFavouritesListener(CollectionBottomSheet collectionBottomSheet) {
        this.sheet = collectionBottomSheet;
    }

    @Override
    public final void onResponse(Object response) {
        this.sheet._lambda$updateFavouriteText$1$CollectionBottomSheet((FavouritesResponse) response);
    }
}
