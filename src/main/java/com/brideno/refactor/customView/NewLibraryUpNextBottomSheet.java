/*
 * Inherits the whole up-next sheet and overrides only the second row's label and tap action.
 */
package com.brideno.refactor.customView;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * UpNextBottomSheet for apps with My Library playlists: the second row adds the item to a playlist
 * instead of toggling the watchlist, as the detail screen's watchlist button does in that mode.
 */
public class NewLibraryUpNextBottomSheet extends UpNextBottomSheet {

    @Override
    protected void updateWatchlistText() {
        // The label comes from app settings and is the same for every item.
        watchlist.setText(GetPropertiesApp.getAddToPlayListLabel());
    }

    @Override
    protected void clickWatchlist() {
        // Opens the playlist picker for this sheet's item as a full-screen fragment tagged
        // "AddToPlayList".
        FullScreenNavigator.openSingleFragment(AddToPlayListFragment.newInstanceItem(getItem()), "AddToPlayList");
    }
}
