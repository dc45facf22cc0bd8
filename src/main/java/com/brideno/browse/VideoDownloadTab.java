/*
 * Each instance shows one section, chosen by its "section" argument. Favourites and the watchlist
 * are fetched through BrowseRepository and turned into TabItems; downloads and audio are read from
 * local downloads by a use case. load runs once the view exists and again on every broadcast the
 * section listens for, and show drops results that arrive after the view is gone. Receivers are
 * registered in onViewCreated and removed in onDestroyView, which also disposes a running use
 * case.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.DownloadedAudioAdapter;
import com.brideno.refactor.adapter.FavoritesAdapter;
import com.brideno.refactor.adapter.WatchListAdapter;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.brideno.refactor.usecase.base.UseCase;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * One list of the customer's library: the downloaded videos and collections (the Downloads tab),
 * or, as a page of BrowseTab, the favourites, the watchlist or the downloaded audio. The download
 * lists reload when a download is added or deleted, the favourites and the watchlist when they
 * change and when the customer signs in or out.
 */
public class VideoDownloadTab extends BaseToolbarFragment {
    /**
     * Section numbers, which are also the order in which BrowseTab adds its pages.
     */
    static final int FAVOURITES = 0;
    static final int WATCHLIST = 1;
    static final int DOWNLOADS = 2;
    static final int AUDIO = 3;

    private BaseDownloadedVideoAdapter adapter;
    private View txNoVideo;
    /**
     * The running download query, kept so a reload or the end of the view can dispose it.
     */
    private UseCase<List<TabItem>, Void> useCase;
    /**
     * One receiver serves every registration; any broadcast it gets just reloads the section.
     */
    private final BroadcastReceiver changed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    public static VideoDownloadTab newInstance() {
        return newInstance(DOWNLOADS);
    }

    static VideoDownloadTab newInstance(int section) {
        Bundle args = new Bundle();
        args.putInt("section", section);
        VideoDownloadTab fragment = new VideoDownloadTab();
        fragment.setArguments(args);
        return fragment;
    }

    private int getSection() {
        // Needs the arguments set by newInstance; a missing "section" reads as 0, FAVOURITES.
        return getArguments().getInt("section");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_or_video_tab, container, false);
        txNoVideo = view.findViewById(R.id.tx_no_video_available);
        // 36 dp in pixels by screen density (36 x 3.0 = 108 px), passed to each adapter as its
        // round-button width.
        int roundButtonWidth = (int) (36 * LVATabUtilities.getScreenDensity());
        switch (getSection()) {
            case FAVOURITES:
                adapter = new FavoritesAdapter(inflater, null, roundButtonWidth);
                break;
            case WATCHLIST:
                adapter = new WatchListAdapter(inflater, null, roundButtonWidth);
                break;
            // DOWNLOADS and AUDIO both use DownloadedAudioAdapter; only the use case in load
            // differs.
            default:
                adapter = new DownloadedAudioAdapter(inflater, null, roundButtonWidth);
                break;
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the download lists show what a download changes.
        if (getSection() == DOWNLOADS || getSection() == AUDIO) {
            // Both actions reload both download sections, so an audio download also refreshes the
            // Downloads list.
            IntentFilter filter = new IntentFilter("action_download");
            filter.addAction("action_download_audio");
            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(changed, filter);
        } else {
            // The customer's own lists follow their changes, and signing in or out (the unlock).
            String action = getSection() == FAVOURITES ? SendBroadcast.FAVOURITES_CHANGED : SendBroadcast.WATCHLIST_CHANGED;
            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(changed, new IntentFilter(action));
            // Registered on the Context rather than LocalBroadcastManager, so it gets the app-wide
            // unlock broadcast; onDestroyView removes it for these same two sections.
            getContext().registerReceiver(changed, new IntentFilter("com.brideno.core.UNLOCKVIDEOS"));
        }
        load();
    }

    @Override
    public void onDestroyView() {
        // Every section registered with LocalBroadcastManager, so this one call covers them all.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changed);
        if (getSection() == FAVOURITES || getSection() == WATCHLIST) {
            getContext().unregisterReceiver(changed);
        }
        if (useCase != null) {
            // Stops a running query from calling show once the view is gone.
            useCase.dispose();
        }
        super.onDestroyView();
    }

    private void load() {
        // Favourites and watchlist requests are not cancelled; show's getView check drops their
        // late results.
        switch (getSection()) {
            case FAVOURITES:
                BrowseRepository.getInstance().getFavourites(new Response.Listener<FavouritesResponse>() {
                    @Override
                    public void onResponse(FavouritesResponse response) {
                        show(toItems(response.responses));
                    }
                }, error -> show(new ArrayList<TabItem>()));
                break;
            case WATCHLIST:
                BrowseRepository.getInstance().getWatchList(new Response.Listener<WatchlistResponse>() {
                    @Override
                    public void onResponse(WatchlistResponse response) {
                        show(toItems(response.responses));
                    }
                }, error -> show(new ArrayList<TabItem>()));
                break;
            default:
                // Disposes the previous query first, so two quick broadcasts never leave two
                // observers updating the list.
                if (useCase != null) {
                    useCase.dispose();
                }
                useCase = getSection() == AUDIO ? new GettingAllAudioDownloadItemUseCase() : new GettingAllDownloadItemUseCase();
                useCase.execute(new DisposableObserver<List<TabItem>>() {
                    @Override
                    public void onNext(List<TabItem> items) {
                        show(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        show(new ArrayList<TabItem>());
                    }

                    @Override
                    public void onComplete() {
                    }
                }, null);
                break;
        }
    }

    /** The entries the app knows, in the server's order. */
    private static List<TabItem> toItems(List<BrowseResponse> responses) {
        // Responses WatchlistAndFavoriteHelper can't map are skipped; three responses with one
        // unknown item give two rows.
        List<TabItem> items = new ArrayList<>();
        for (BrowseResponse response : responses) {
            IItem item = WatchlistAndFavoriteHelper.getItem(response);
            if (item != null) {
                TabItem tabItem = new TabItem();
                tabItem.setTabId(item.getItemId());
                // The tab id and the child id both take the item id, and the type comes from
                // isCollection.
                tabItem.setChildId(item.getItemId());
                tabItem.setType(item.isCollection() ? "collection" : "video");
                items.add(tabItem);
            }
        }
        return items;
    }

    private void show(List<TabItem> items) {
        // Callbacks can land after onDestroyView; without a view, the adapter and the empty text
        // are left alone.
        if (getView() == null) {
            return;
        }
        adapter.updateData(items);
        // The empty message shows for any empty list, including one that comes from a failure.
        txNoVideo.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
