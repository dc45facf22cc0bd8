/*
 * Lists the user's favourites and removes a row once the server confirms the delete. A delete
 * request goes through BrowseRepository asynchronously with a Retrofit callback. Only a successful
 * response takes the row out of dataSource and sends a refresh broadcast for favourites. The trash
 * icon is hidden, and the more action opens a favourite bottom sheet for the item's child id.
 */
package com.brideno.refactor.adapter;

import android.util.Log;
import android.view.LayoutInflater;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesAdapter extends BaseDownloadedVideoAdapter {
    public FavoritesAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton) {
        super(inflater, lvaTab, colorTextButton, true);
    }

    /**
     * Unlike the audio adapter, this one sends a favourites refresh broadcast after redrawing.
     */
    private void updateAdapter(int position) {
        dataSource.remove(position);
        notifyDataSetChanged();
        SendBroadcast.refreshFavourite();
    }

    @Override
    protected void detectResource(final TabItem tabItem, final int position) {
        // The repository is obtained for the item's getItem() value, and the position argument is
        // not used because the callback looks the row up again.
        BrowseRepository browseRepository = BrowseRepository.getInstance(tabItem.getItem());
        // Only a successful HTTP response removes the row.
        // Network failures and error statuses leave the row in place.
        browseRepository.deleteFavourites(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed request is only logged, and the row stays on screen.
                Log.e("Favourites", "onFailure: " + t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The row is looked up again, as the list may have changed since the request.
                int currentPosition = dataSource.indexOf(tabItem);
                if (response.isSuccessful() && currentPosition >= 0) {
                    updateAdapter(currentPosition);
                }
            }
        });
    }

    @Override
    protected boolean isHideTrashIcon(){
        return true;
    }

    @Override
    protected void moreResource(TabItem tabItem, int position) {
        // The sheet is shown through the main activity's fragment manager, so that activity must
        // be set when the user taps more.
        BaseActionMoreBottomSheet baseActionMoreBottomSheet = BaseActionMoreBottomSheet.instanceFavoriteBottomSheet(tabItem.getChildId());
        baseActionMoreBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), baseActionMoreBottomSheet.getTag());
    }

    @Override
    public String getTemplateName() {
        return "";
    }
}
