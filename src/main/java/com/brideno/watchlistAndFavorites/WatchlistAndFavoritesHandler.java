/*
 * Drives the favourites and watchlist toggle buttons on a video detail screen for one item at a
 * time, using a single shared handler. getInstance hides the buttons that feature flags turn off,
 * stores the item, binds the click listeners, points the shared BrowseRepository at the item and
 * asks the server for both lists. The server's answers set the filled or outline look and the
 * isAdded flags. A click flips the look at once and then sends the add or delete request: a failed
 * request restores the previous look, and a successful one broadcasts a refresh. Users who are not
 * logged in get a premium prompt or a purchase option instead.
 */
package com.brideno.watchlistAndFavorites;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.SendBroadcast;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves as the click listener for both buttons, and onClick tells them apart by view id.
 */
public class WatchlistAndFavoritesHandler implements View.OnClickListener {

    /**
     * The one shared handler. Each getInstance call rebinds it to the newest item and views, so
     * only the latest screen's buttons are tracked.
     */
    private static WatchlistAndFavoritesHandler instance;
    private IItem item;
    /**
     * Held weakly so that the static handler does not keep a finished screen's view tree alive.
     * Code that reads these references checks get() for null before touching the view.
     */
    private WeakReference<ViewGroup> favoritesButton;
    private WeakReference<ViewGroup> watchListButton;
    /**
     * Created once on first setup and then handed the current item on each later setup.
     */
    private BrowseRepository repository;
    /**
     * True while the favourite button shows the added state. onClick reads it to choose between a
     * delete request and a put request.
     */
    private boolean isAddedFavorites;
    private boolean isAddedWatchList;

    private WatchlistAndFavoritesHandler() {
    }

    /**
     * Switches the favourite button to the added look. With heart icons this is the filled heart
     * tinted with the highlight colour; otherwise it is the configured remove icon, and the label
     * becomes the remove label. The flag is set even when the view has already been collected.
     */
    private void checkFavorite() {
        isAddedFavorites = true;
        if (favoritesButton != null && favoritesButton.get() != null) {
            ImageView imageView = favoritesButton.get().findViewById(R.id.ivFavourites);
            if (imageView != null) {
                if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_heart_favorites_filled).into(imageView);
                    imageView.setColorFilter(GetPropertiesApp.getHighlightHEX());
                } else {
                    CustomizedAppProperty.setIconRemoveFavourite(imageView);
                }
            }
            TextView textView = favoritesButton.get().findViewById(R.id.tx_favourite);
            if (textView != null) {
                CustomizedAppProperty.setLabelRemoveFavorite(textView);
            }
        }
    }

    /**
     * Watchlist counterpart of checkFavorite: it sets the flag and then shows the remove icon and
     * label if the view is still alive.
     */
    private void checkWatchList() {
        isAddedWatchList = true;
        if (watchListButton.get() != null) {
            ImageView imageView = watchListButton.get().findViewById(R.id.ivWatchList);
            if (imageView != null) {
                CustomizedAppProperty.setIconRemoveWatchlist(imageView);
            }
            TextView txtView = watchListButton.get().findViewById(R.id.tx_watchlist);
            if (txtView != null) {
                CustomizedAppProperty.setLabelRemoveWatchlist(txtView);
            }
        }
    }

    /**
     * Returns the shared handler, rebound to this item and these views. If both views end up GONE,
     * whether through the flags or the layout, it returns before storing the item or binding
     * anything, so the fields keep the previous call's values. For example, with both icon flags
     * off, both views become GONE and the early return is taken.
     */
    public static WatchlistAndFavoritesHandler getInstance(IItem item, ViewGroup watchList, ViewGroup favorites) {
        if (instance == null) {
            instance = new WatchlistAndFavoritesHandler();
        }
        if (!ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
            favorites.setVisibility(View.GONE);
        }
        if (!ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
            watchList.setVisibility(View.GONE);
        }

        if (watchList.getVisibility() == View.GONE && favorites.getVisibility() == View.GONE)
            return instance;

        instance.item = item;
        // With custom playlists, the watchlist view turns into an add-to-playlist button that is
        // not bound to this handler. No watchlist request is sent, so only the favourites state is
        // fetched.
        if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()) {
            TextView textView = watchList.findViewById(R.id.tx_watchlist);
            if (textView != null) {
                CustomizedAppProperty.setLabelAddToPlayList(textView);
            }
            CustomizedAppProperty.setIconAddPlayList(watchList.findViewById(R.id.ivWatchList));
            // The lambda reads instance.item when it is clicked, not when it is created, so it
            // uses whichever item the handler was last bound to.
            watchList.setOnClickListener(v -> FullScreenNavigator.openSingleFragment(AddToPlayListFragment.newInstanceItem(instance.item), "AddToPlayList"));

            instance.setFavoritesButton(favorites);
            instance.setupBrowseRepository(item);
            instance.setupButtonFavourites();
        } else {
            instance.setFavoritesButton(favorites);
            instance.setWatchListButton(watchList);

            instance.setupBrowseRepository(item);
            instance.setupButtonFavourites();
            instance.setupButtonWatchlist();
        }


        return instance;
    }

    /**
     * Resets the button to the not-added look until the server answers, so a reused view does not
     * keep showing the previous item's state.
     */
    private void setFavoritesButton(ViewGroup view) {
        favoritesButton = new WeakReference<>(view);
        favoritesButton.get().setOnClickListener(this);
        uncheckFavorite();
    }

    private void setWatchListButton(final ViewGroup view) {
        watchListButton = new WeakReference<>(view);
        watchListButton.get().setOnClickListener(this);
    }

    /**
     * Reuses the repository across calls and only swaps the item it works on.
     */
    private void setupBrowseRepository(IItem item) {
        if (repository == null) {
            repository = BrowseRepository.getInstance(item);
        }

        repository.setItem(item);
    }

    /**
     * Fetches the favourites list and matches the item against each entry by four ids: the item id
     * against itemId, videoId and sourceVideoId, and the source id against sourceItemId. The first
     * match marks the button as added and stops the loop. If nothing matches, or the request
     * fails, the button is unchecked.
     */
    private void setupButtonFavourites() {
        repository.getFavourites(new Response.Listener<FavouritesResponse>() {
            @Override
            public void onResponse(FavouritesResponse response) {
                // Reads the handler's current item when the reply arrives. If the item id is null
                // nothing changes, and the button keeps the not-added look set by
                // setFavoritesButton.
                String itemId = item.getItemId();
                if (itemId != null) {

                    for (BrowseResponse r : response.responses) {
                        if (itemId.equals(r.itemId) || item.getSourceId().equals(r.sourceItemId) || itemId.equals(r.videoId) || itemId.equals(r.sourceVideoId)) {
                            checkFavorite();
                            Log.e("Handler", "onResponse: " + response);
                            return;
                        }
                    }

                    uncheckFavorite();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Handler", "onErrorResponse: " + error);

                uncheckFavorite();
            }
        });
    }

    /**
     * Mirrors setupButtonFavourites for the watchlist. setWatchListButton does not reset the look
     * beforehand, so the view shows whatever it showed before until this reply arrives.
     */
    private void setupButtonWatchlist() {
        repository.getWatchList(new Response.Listener<WatchlistResponse>() {
            @Override
            public void onResponse(WatchlistResponse response) {
                String itemId = item.getItemId();
                if (itemId != null) {

                    for (BrowseResponse r : response.responses) {
                        if (item.getItemId().equals(r.itemId) || item.getSourceId().equals(r.sourceItemId) || itemId.equals(r.videoId) || itemId.equals(r.sourceVideoId)) {
                            checkWatchList();
                            Log.e("Handler", "onResponse: " + response);
                            return;
                        }
                    }

                    uncheckWatchList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Handler", "onErrorResponse: " + error);

                uncheckWatchList();
            }
        });
    }

    /**
     * Switches to the not-added look: with heart icons, the outline heart with the default colour
     * filter, otherwise the add icon, plus the add label. The flag is cleared even if the view is
     * gone.
     */
    private void uncheckFavorite() {
        isAddedFavorites = false;
        if (favoritesButton.get() != null) {
            ImageView imageView = favoritesButton.get().findViewById(R.id.ivFavourites);
            if (imageView != null) {
                if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                    Glide.with(LVATabUtilities.context)
                            .load(R.drawable.ic_new_heart_favorites_outline)
                            .into(imageView);
                    imageView.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imageView));
                } else {
                    CustomizedAppProperty.setIconAddFavourite(imageView);
                }
            }
            TextView textView = favoritesButton.get().findViewById(R.id.tx_favourite);
            if (textView != null) {
                CustomizedAppProperty.setLabelAddFavorite(textView);
            }
        }
    }

    /**
     * Watchlist counterpart of uncheckFavorite.
     */
    private void uncheckWatchList() {
        isAddedWatchList = false;
        if (watchListButton.get() != null) {
            ImageView imageView = watchListButton.get().findViewById(R.id.ivWatchList);
            if (imageView != null) {
                CustomizedAppProperty.setIconAddWatchlist(imageView);
            }
            TextView txtView = watchListButton.get().findViewById(R.id.tx_watchlist);
            if (txtView != null) {
                CustomizedAppProperty.setLabelAddWatchlist(txtView);
            }
        }
    }

    /**
     * True only when the watchlist view is still alive and VISIBLE.
     */
    protected boolean isFavouriteShowing() {
        return watchListButton.get() != null && watchListButton.get().getVisibility() == View.VISIBLE;
    }

    /**
     * True only when the favourites view is still alive and VISIBLE.
     */
    protected boolean isWatchListShowing() {
        return favoritesButton.get() != null && favoritesButton.get().getVisibility() == View.VISIBLE;
    }

    /**
     * Each branch updates the UI first and then calls the server, so the button responds without
     * waiting. On failure it calls the opposite check or uncheck method to put the look back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_watchlist:
                if (CheckoutApp.loggedIn()) {
                    // The flag, set by the last check or uncheck, decides the direction: when it
                    // is true the item is removed, otherwise it is added.
                    if (isAddedWatchList) {
                        uncheckWatchList();
                        repository.deleteWatchList(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                checkWatchList();
                                Log.e("Handler", "onErrorResponse: " + t);
                            }

                            @Override
                            public void onResponse(Call call, retrofit2.Response response) {
                                Log.e("Handler", "onResponse: " + response);
                                // Tells other screens that show the watchlist to reload it.
                                SendBroadcast.refreshWatchList();
                            }
                        });
                    } else {
                        checkWatchList();
                        // The add request sends the whole item, while the delete request relies on
                        // the item already set on the repository.
                        repository.putWatchList(item, new Response.Listener<WatchlistResponse>() {
                            @Override
                            public void onResponse(WatchlistResponse response) {
                                Log.e("Handler", "onResponse: " + response);
                                SendBroadcast.refreshWatchList();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A Volley error returns the button to the not-added look.
                                uncheckWatchList();
                                Log.e("Handler", "onErrorResponse: " + error);
                            }
                        });
                    }
                } else {
                    // Logged-out path: a locked detail screen shows the premium confirmation,
                    // otherwise the purchase option is shown for the video that vidAppVideos holds
                    // under this item id.
                    if (Video.isLockVideoDetailScreenProperty())
                        ShowDialogMessage.showConfirmPremium();
                    else
                        LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
                }
                break;
            case R.id.content_favourite:
                if (CheckoutApp.loggedIn()) {
                    // Same optimistic pattern as the watchlist, but it works on the favourites
                    // flag and broadcasts a favourites refresh.
                    if (isAddedFavorites) {
                        uncheckFavorite();

                        repository.deleteFavourites(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // Network failure while removing restores the added look.
                                checkFavorite();
                                Log.e("Handler", "onErrorResponse: " + t);
                            }

                            @Override
                            public void onResponse(Call call, retrofit2.Response response) {
                                Log.e("Handler", "onResponse: " + response);
                                SendBroadcast.refreshFavourite();
                            }

                        });
                    } else {
                        checkFavorite();

                        // On a Volley error the added look is rolled back to not-added.
                        repository.putFavourites(item, new Response.Listener<FavouritesResponse>() {
                            @Override
                            public void onResponse(FavouritesResponse response) {
                                Log.e("Handler", "onResponse: " + response);
                                SendBroadcast.refreshFavourite();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                uncheckFavorite();
                                Log.e("Handler", "onErrorResponse: " + error);
                            }
                        });
                    }
                } else {
                    // Same logged-out handling as the watchlist branch.
                    if (Video.isLockVideoDetailScreenProperty())
                        ShowDialogMessage.showConfirmPremium();
                    else
                        LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
                }
                break;
        }
    }
}
