/*
 * Bottom sheet for an item that is already on the watch list: the watch-list action only ever
 * removes, while the favourite action toggles. updateFavouriteText fetches favourites and, when
 * the video or else the tab matches an entry, shows the remove text and sets isFavorite.
 * clickFavourite then uses that flag to choose between delete and put. The class is its own Volley
 * listener for favourite puts, and each successful call broadcasts a refresh of the changed list.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class WatchListBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<FavouritesResponse> {

    /**
     * Stays false until the favourites fetch finds a match, so a click made before then adds the
     * item.
     */
    private boolean isFavorite;

    private final Callback favoriteCallback = new Callback() {

        @Override
        @EverythingIsNonNull
        public void onResponse(Call call, final retrofit2.Response response) {
            SendBroadcast.refreshFavourite();
        }

        @Override
        @EverythingIsNonNull
        public void onFailure(final Call call, final Throwable t) {
        }
    };

    /**
     * Failures are ignored, so a failed removal broadcasts nothing.
     */
    public final Callback watchListCallback = new Callback() {

        @Override
        @EverythingIsNonNull
        public void onResponse(Call call, final retrofit2.Response response) {
            SendBroadcast.refreshWatchList();
        }

        @Override
        @EverythingIsNonNull
        public void onFailure(final Call call, final Throwable t) {
        }
    };


    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            BrowseRepository.getInstance(getItem())
                    .deleteFavourites(favoriteCallback);
        } else {
            BrowseRepository.getInstance(getItem())
                    .putFavourites(getItem(), this, null);
        }
    }

    @Override
    protected void clickWatchlist() {
        // No membership check here: the watch-list action is always a delete.
        BrowseRepository.getInstance(getItem())
                .deleteWatchList(watchListCallback);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();

        BrowseRepository.getInstance()
                .getFavourites(favouritesResponse -> {
                    // Skip the reply if the sheet is no longer added, since its views may already
                    // be gone.
                    if (!isAdded()) return;

                    for (BrowseResponse item : favouritesResponse.responses) {
                        if (video != null) {
                            if (video.isCheck(item)) {
                                updateTextRemoveFromFavorite();
                                isFavorite = true;
                            }
                        } else if (tab != null && tab.isCheck(item)) {
                            updateTextRemoveFromFavorite();
                            isFavorite = true;
                        }
                    }
                }, null);
    }

    @Override
    protected void updateWatchlistText() {
        // Items in this sheet always come from the watch list
        updateTextRemoveFromWatchList();
    }

    /**
     * Called for a successful favourite put that clickFavourite started with this as the listener.
     */
    @Override
    public void onResponse(FavouritesResponse response) {
        SendBroadcast.refreshFavourite();
    }
}
