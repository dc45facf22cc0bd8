/*
 * Bottom sheet that lets the user add the shown video or tab to favourites and to the watch list,
 * or remove it from them. Each update*Text method first shows the "add" label. It then asks
 * BrowseRepository for the current list and, on a match, switches to the "remove" label and sets
 * isFavorite or isWatchList. The click handlers read those flags to choose a Retrofit delete call
 * or a Volley put call. Every success path ends in a SendBroadcast refresh so other screens reload
 * the list.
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

public class CollectionBottomSheet extends BaseActionMoreBottomSheet {


    /**
     * Set to true only when the fetched favourites list holds the current item, so a click before
     * that reply arrives takes the add path.
     */
    private boolean isFavorite;
    private boolean isWatchList;

    /**
     * Volley success listener for adding to the watch list; putWatchList gets a null error
     * listener, so only a successful reply broadcasts a refresh.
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

    @Override
    protected void clickFavourite() {
        // Removal goes through Retrofit and adding through Volley, so the two branches report back
        // through different callback types.
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
        } else {
            BrowseRepository.getInstance(getItem()).putFavourites(getItem(), this.favouritesResponseListener, null);
        }
    }

    @Override
    protected void clickWatchlist() {
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(this.watchListCallback);
        } else {
            BrowseRepository.getInstance(getItem()).putWatchList(getItem(), watchlistResponseListener, null);
        }

    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }


    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();
        BrowseRepository.getInstance().getFavourites(response -> {
            // The reply can arrive after the sheet has left its host; returning here keeps the
            // label update off a detached fragment.
            if (!isAdded()) {
                return;
            }
            for (BrowseResponse browseResponse : response.responses) {
                // The video takes precedence, and the tab is compared only when no video is set;
                // several matching entries just repeat the same label change.
                if (video != null) {
                    if (video.isCheck(browseResponse)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                } else if (tab != null) {
                    if (tab.isCheck(browseResponse)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                }
            }
        }, null);
    }

    @Override
    protected void updateWatchlistText() {
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(response -> {
            if (!isAdded()) return;
            for (BrowseResponse browseResponse : response.responses) {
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

    /**
     * Retrofit calls onResponse for any HTTP reply, error status codes included, so the refresh is
     * broadcast whenever the server answers.
     */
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

}
