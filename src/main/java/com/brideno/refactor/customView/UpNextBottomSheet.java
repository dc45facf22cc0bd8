/*
 * Drives the favourite and watch-list actions of a bottom sheet for one item. The two update
 * methods first show the add text, then fetch the list from BrowseRepository. If the current video
 * matches an entry, or the tab does when there is no video, they switch to the remove text and
 * record membership in a flag. The click methods read those flags to choose between delete and
 * put, and each successful call broadcasts a refresh of the affected list.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class UpNextBottomSheet extends BaseActionMoreBottomSheet {

    /**
     * Set only by the fetch in updateWatchlistText. It stays false until that fetch returns, so an
     * early click adds the item rather than removing it.
     */
    private boolean isWatchList;
    private boolean isFavorite;

    /**
     * Used for put requests; a successful add broadcasts a watch-list refresh so other listeners
     * reload the list.
     */
    private Response.Listener<WatchlistResponse> watchlistResponseListener = new Response.Listener<WatchlistResponse>() {
        @Override
        public void onResponse(WatchlistResponse response) {
            SendBroadcast.refreshWatchList();
        }
    };

    private Response.Listener<FavouritesResponse> favouritesResponseListener = new Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };

    /**
     * Used for delete requests. A failure is ignored, so nothing is broadcast and the list is not
     * reloaded.
     */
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
        // Delete takes a Retrofit callback while put takes a Volley listener, which is why each
        // list has two separate success handlers.
        if (isFavorite) {
            BrowseRepository.getInstance(getItem())
                    .deleteFavourites(favoriteCallback);
        } else {
            BrowseRepository.getInstance(getItem())
                    .putFavourites(getItem(), favouritesResponseListener, null);
        }
    }

    @Override
    protected void clickWatchlist() {
        if (isWatchList) {
            BrowseRepository.getInstance(getItem())
                    .deleteWatchList(watchListCallback);
        } else {
            BrowseRepository.getInstance(getItem())
                    .putWatchList(getItem(), watchlistResponseListener, null);
        }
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
                    // The reply may arrive after the sheet has been removed; returning early keeps
                    // it from touching the views of a fragment that is no longer added.
                    if (!isAdded()) return;

                    for (BrowseResponse item : favouritesResponse.responses) {
                        // A video takes precedence: when it is set, the tab is not checked at all.
                        // Several matching entries simply repeat the same update.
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
        // Reset to the add text first, so the sheet shows it when the list is empty or nothing in
        // it matches.
        updateTextAddToWatchlist();

        BrowseRepository.getInstance()
                .getWatchList(response -> {
                    if (!isAdded()) return;

                    for (BrowseResponse item : response.responses) {
                        if (video != null) {
                            if (video.isCheck(item)) {
                                updateTextRemoveFromWatchList();
                                isWatchList = true;
                            }
                        } else if (tab != null && tab.isCheck(item)) {
                            updateTextRemoveFromWatchList();
                            isWatchList = true;
                        }
                    }
                }, null);
    }


}
