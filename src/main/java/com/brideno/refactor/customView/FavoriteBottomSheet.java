/*
 * Bottom sheet that treats its item as a favourite. The favourite action always removes it, while
 * the watch list action toggles. Watch list state is learned asynchronously in updateWatchlistText
 * and stored in isWatchList, which clickWatchlist reads to pick delete or put. The sheet itself is
 * the Volley listener for adding to the watch list, and each success path broadcasts a refresh.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class FavoriteBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<WatchlistResponse> {

    /**
     * Becomes true only after the fetched watch list is found to contain the current item.
     */
    private boolean isWatchList = false;

    @Override
    protected void clickFavourite() {
        // No state check is made, because updateFavouriteText fixes the label to "remove", so a
        // click always deletes.
        BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
    }

    @Override
    protected void clickWatchlist() {
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(watchListCallback);
        } else {
            BrowseRepository.getInstance().putWatchList(getItem(), this, null);
        }
    }

    private final Callback favoriteCallback = new Callback() {
        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {

        }

        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshFavourite();
        }
    };

    public final Callback watchListCallback = new Callback() {
        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {

        }

        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshWatchList();
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }


    /**
     * Volley success callback for putWatchList, which receives this sheet as its listener.
     */
    @Override
    public void onResponse(WatchlistResponse response) {
        SendBroadcast.refreshWatchList();
    }

    @Override
    protected void updateFavouriteText() {
        updateTextRemoveFromFavorite();
    }

    @Override
    protected void updateWatchlistText() {
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(response -> {
            // Skips the label change if the reply arrives after the sheet was detached.
            if (!isAdded()) return;
            for (BrowseResponse browseResponse : response.responses) {
                // The tab is compared only when no video is set.
                if (video != null) {
                    if (video.isCheck(browseResponse)) {
                        updateTextRemoveFromWatchList();
                        isWatchList = true;
                    }
                } else if (tab != null) {
                    if (tab.isCheck(browseResponse)) {
                        updateTextRemoveFromWatchList();
                        isWatchList = true;
                    }
                }
            }
        }, null);
    }
}
