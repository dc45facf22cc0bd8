/*
 * Lists watch-list entries on top of the downloaded-video adapter base, with the trash icon hidden
 * and an empty template name. The more action opens a watch-list bottom sheet on the main
 * activity. detectResource deletes the entry through BrowseRepository. On a successful response it
 * removes the row, refreshes the list and sends a watch-list refresh broadcast.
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

public class WatchListAdapter extends BaseDownloadedVideoAdapter {

    public WatchListAdapter(LayoutInflater inflater, Tab tabResponse, int widthImage) {
        super(inflater, tabResponse, widthImage,true);
    }

    @Override
    protected boolean isHideTrashIcon() {
        return true;
    }

    @Override
    protected void moreResource(TabItem data, int position) {
        BaseActionMoreBottomSheet baseActionMoreBottomSheet = BaseActionMoreBottomSheet.instanceWatchlistSheet(data.getChildId());
        baseActionMoreBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(),baseActionMoreBottomSheet.getTag());
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    protected void detectResource(TabItem data, int position) {
        BrowseRepository browseRepository = BrowseRepository.getInstance(data.getItem());
        // The callback arrives asynchronously; a failure is only logged, so the row stays in the
        // list.
        browseRepository.deleteWatchList(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Log.e("Watchlist-delete","onFailure: "+ t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The position captured at bind time may be stale, so the row is looked up again.
                int currentPosition = dataSource.indexOf(data);
                // An unsuccessful response, such as an HTTP error, leaves the list unchanged, and
                // so does a row that is already gone (indexOf returns -1).
                if (response.isSuccessful() && currentPosition >= 0) {
                    updateAdapter(currentPosition);
                }
            }
        });

    }

    /**
     * Removes the row by index and then redraws the whole list instead of signalling a single
     * removal; the broadcast is sent last, after the local list already reflects the deletion.
     */
    private void updateAdapter(int position) {
        dataSource.remove(position);
        notifyDataSetChanged();
        SendBroadcast.refreshWatchList();
    }
}
