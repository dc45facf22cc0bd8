/*
 * Exposes the app's video and collection catalog, watchlist and favourites, downloads, playback
 * settings and screen navigation to React Native JavaScript as a single bridge module. Most
 * methods look up an id in the static video or tab maps held on LVATabUtilities, turn the hit into
 * a bridge map through NativeComponentHelper, and reply through a Callback or a Promise. A lookup
 * that misses usually returns silently, or replies with an empty map, an empty array or an empty
 * string. Server-backed lists go through BrowseRepository, and after a change the code tells the
 * other screens through SendBroadcast or LVARNEventEmitter. Most screen and dialog work is posted
 * to the main activity with runOnUiThread, because React Native invokes bridge methods off the UI
 * thread.
 */
package com.brideno.react.nativeModule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.IItem;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.SignOutHandler;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.react.DayFragment;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.customView.AddedToPlayListToast;
import com.brideno.refactor.customView.LVADialog;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.handler.download.WorkoutDownloadConfig;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.search.SearchHelper;
import com.brideno.refactor.search.SearchParam;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps almost no state of its own: the catalog, the main activity and the app context are read
 * from LVATabUtilities statics on every call, so results depend on whatever those hold when
 * JavaScript calls in.
 */
public class NativeComponent extends ReactContextBaseJavaModule {
    /**
     * Returned by getName, so JavaScript reaches this module under the string passed to the
     * constructor; changing it breaks every JavaScript call that uses the old module name.
     */
    private final String name;
    public NativeComponent(ReactApplicationContext reactContext, String name) {
        super(reactContext);
        this.name = name;
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported, so JavaScript sees an empty object for this module's
        // constants.
        return new HashMap<>();
    }

    GettingAllDownloadItemUseCase downloadItemUseCase;
    /**
     * Kept as a field rather than a local so the anonymous observer in getDataList can reach it
     * from onComplete to dispose it; each "audioDownloads" request overwrites it.
     */
    GettingAllAudioDownloadItemUseCase audioDownloadUseCase;

    @Override
    public String getName() {
        return this.name;
    }

    @ReactMethod
    public void addObserversWorkoutScreen() {
        // Intentionally empty
    }

    @ReactMethod
    public void getTab(String tabId, com.facebook.react.bridge.Callback callback) {
        // Passing false leaves children out, the same flag getVideoObjectsForItems passes through
        // when its returnChildren argument is false.
        WritableMap tab = NativeComponentHelper.getTab(tabId, false);
        // An unknown id still answers with an empty map rather than null, so JavaScript always
        // receives an object as the second argument; the error argument is null in both cases.
        if (tab == null) {
            callback.invoke(null, new WritableNativeMap());
            return;
        }
        callback.invoke(null, tab);
    }

    @ReactMethod
    public void removeFromWatched(String tabId) {
        // Intentionally empty
    }

    @ReactMethod
    public void addToWatchlist(String id, String type) {
        // An empty or null id or type is ignored, and nothing is ever sent back to JavaScript,
        // whether the call succeeds or not.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type))
            return;
        IItem item;
        // The type is compared case-insensitively, so "Video" and "VIDEO" both select the video
        // map; any other value, such as "collection", looks the id up in the tab map.
        if (type.toLowerCase().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(id);
        } else {
            item = LVATabUtilities.vidAppTabs.get(id);
        }
        if (item == null)
            return;
        // The change is told once the server has it, so that the open lists reload with it.
        BrowseRepository.getInstance(item).putWatchList(item, response -> SendBroadcast.refreshWatchList(), null);
    }

    @ReactMethod
    public void getTabObjectsForIds(ReadableArray listId, com.facebook.react.bridge.Callback callback) {
        WritableArray result = new WritableNativeArray();
        // Empty and unknown ids are skipped, so the result can be shorter than the input and
        // positions do not line up; for example ["a", "", "b"] with "b" unknown yields a
        // one-element array holding the map for "a".
        for (int i = 0; i < listId.size(); i++) {
            String id = listId.getString(i);
            if (TextUtils.isEmpty(id))
                continue;
            WritableMap tab = NativeComponentHelper.getTab(id, false);
            if (tab == null)
                continue;
            result.pushMap(tab);
        }
        callback.invoke(null, result);
    }

    /**
     * Same lookup rules as addToWatchlist; the listener is told of the change without waiting for
     * the server. Not a @ReactMethod: React Native takes one method per name, and JavaScript's
     * removeFromWatchlist(id, type) reaches the Promise overload below.
     */
    public void removeFromWatchlist(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type))
            return;
        IItem item;
        if (type.toLowerCase().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(id);
        } else {
            item = LVATabUtilities.vidAppTabs.get(id);
        }
        if (item == null)
            return;
        // The item reaches the repository only through getInstance(item); the null callback means
        // no server result is handled here.
        BrowseRepository.getInstance(item).deleteWatchList(null);
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    @ReactMethod
    public void removeFromWatchlist(String id, String type, Promise promise) {
        IItem item;
        // Unlike the void overload, this comparison is case-sensitive and has no empty check, so
        // only an exact "video" selects the video map and "Video" is looked up among tabs.
        if (type.equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(id);
        } else {
            item = LVATabUtilities.vidAppTabs.get(id);
        }
        // When the id is not found the promise is rejected.
        if (item == null) {
            promise.reject(new NullPointerException());
            return;
        }
        // The Retrofit callback settles the promise. A 2xx response resolves with the id, while a
        // non-2xx response rejects with the same NullPointerException used for a missing item, so
        // JavaScript cannot tell the two apart by error type.
        BrowseRepository.getInstance(item).deleteWatchList(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                promise.reject(t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    promise.resolve(id);
                } else {
                    promise.reject(new NullPointerException());
                }
                // The refresh broadcast follows every server response, successful or not, but is
                // not sent from onFailure, so a network failure leaves the other lists
                // unrefreshed.
                SendBroadcast.refreshWatchList();
            }
        });
    }

    /** Not a @ReactMethod: JavaScript's dismissModalVC() reaches the Promise overload below. */
    public void dismissModalVC() {
        // Only posts the back press to the UI thread and returns at once, before the press has
        // run.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });
    }

    @ReactMethod
    public void popCurrentVC() {
        // Behaves the same as the void dismissModalVC. LVATabUtilities.mainActivity must be set,
        // because it is dereferenced before anything is posted.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });
    }

    @ReactMethod
    public void getLocalization(com.facebook.react.bridge.Callback callback) {
        WritableMap result = new WritableNativeMap();
        // When there are no localized strings, JavaScript receives an empty map rather than null.
        // Otherwise every entry is copied as a string pair.
        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            callback.invoke(null, result);
            return;
        }
        for (Map.Entry<String, String> entry : LVATabUtilities.localizedStrings.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        callback.invoke(null, result);
    }

    @ReactMethod
    public void getAppProperties(com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getAppProperties");
        WritableMap result = new WritableNativeMap();
        for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        // The error argument here is "" rather than null. JavaScript code that tests the first
        // argument for truthiness still sees no error, because an empty string is falsy.
        callback.invoke("", result);
    }

    @ReactMethod
    public void getAppInfo(com.facebook.react.bridge.Callback callback) {
        WritableMap result = new WritableNativeMap();
        Context ctx = getReactApplicationContext();
        // When there is no context, the callback is not invoked at all.
        if (ctx == null) return;
        // Reports the version name as a string and the version code as an integer, under
        // bundle-style keys. Every other field is copied from a string resource holding build
        // metadata.
        result.putString("CFBundleShortVersionString", GetPropertiesApp.getVersionName());
        result.putInt("CFBundleVersion", GetPropertiesApp.getCurrentVersionApp());
        result.putString("APP_BUILD_DATE", ctx.getString(R.string.APP_BUILD_DATE));
        result.putString("AND_BRANCH", ctx.getString(R.string.ANDROID_BRANCH));
        result.putString("AND_COMMIT_HASH", ctx.getString(R.string.ANDROID_COMMIT_HASH));
        result.putString("AND_MERGE_DATE", ctx.getString(R.string.ANDROID_MERGE_DATE));
        result.putString("RN_BRANCH", ctx.getString(R.string.RN_BRANCH));
        result.putString("RN_COMMIT_HASH", ctx.getString(R.string.RN_COMMIT_HASH));
        result.putString("RN_MERGE_DATE", ctx.getString(R.string.RN_MERGE_DATE));
        callback.invoke(null, result);
    }

    @ReactMethod
    public void getDownloadedVideoPath(String videoId, com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getDownloadedVideoPath" + videoId);
        Video item = LVATabUtilities.vidAppVideos.get(videoId);
        // An unknown video id yields an empty string path rather than null, so the callback always
        // carries a string.
        String url = item != null ? VideoHelper.getUrlDownloadVideo(item) : "";
        callback.invoke(null, url);
    }

    @ReactMethod
    public void getVideoPathInDownloadedCollection(String collectionId, String videoId, com.facebook.react.bridge.Callback callback) {
        String urlPathForItem = "";
        Tab collection = LVATabUtilities.vidAppTabs.get(collectionId);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        // A path is produced only when the collection, the video and a matching
        // WorkoutDownloadConfig all exist; any miss leaves the reply as an empty string.
        if (collection != null && video != null) {
            WorkoutDownloadConfig config = WorkoutDownloadConfig.getInstance(collection, video);
            if (config != null) {
                urlPathForItem = config.getRealPath();
            }
        }
        callback.invoke(null, urlPathForItem);
    }

    @ReactMethod
    public void getDataList(String value, Promise promise) {
        // Dispatches on the list name: "watchList", "favorites", "downloads" or "audioDownloads",
        // while any other name resolves an empty array. No branch rejects, so a failed request or
        // lookup reaches JavaScript as an empty list, just like a list that really is empty.
        if (value.equals("watchList")) {
            // The server is asked only once the local video catalog holds something; with an empty
            // catalog the promise resolves with an empty array straight away.
            if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
                BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                    @Override
                    public void onResponse(WatchlistResponse response) {
                        if (response.responses != null && response.responses.size() > 0) {
                            List<BrowseResponse> responses = response.responses;
                            WritableArray arr = new WritableNativeArray();
                            for (BrowseResponse item : responses) {
                                // Server entries that cannot be matched to a local item, or that
                                // NativeComponentHelper cannot format, are dropped. The surviving
                                // maps get an extra "Id" holding the response entry's id as a
                                // number.
                                IItem result = WatchlistAndFavoriteHelper.getItem(item);
                                if (result != null) {
                                    WritableMap format = NativeComponentHelper.getItem(result);
                                    if (format == null) continue;
                                    format.putDouble("Id", item.id);
                                    arr.pushMap(format);
                                }
                            }
                            promise.resolve(arr);
                        } else {
                            promise.resolve(new WritableNativeArray());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        promise.resolve(new WritableNativeArray());
                    }
                });
            } else {
                promise.resolve(new WritableNativeArray());
            }

        } else if (value.equals("favorites")) {
            // Follows the same steps as the watchList branch, but against the favourites endpoint
            // and its response type.
            if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
                BrowseRepository.getInstance().getFavourites(new com.android.volley.Response.Listener<FavouritesResponse>() {
                    @Override
                    public void onResponse(FavouritesResponse response) {
                        if (response.responses != null && response.responses.size() > 0) {
                            List<BrowseResponse> responses = response.responses;
                            WritableArray arr = new WritableNativeArray();
                            for (BrowseResponse item : responses) {
                                IItem result = WatchlistAndFavoriteHelper.getItem(item);
                                if (result != null) {
                                    WritableMap format = NativeComponentHelper.getItem(result);
                                    if (format == null) continue;
                                    format.putDouble("Id", item.id);
                                    arr.pushMap(format);
                                }
                            }

                            promise.resolve(arr);
                        } else {
                            promise.resolve(new WritableNativeArray());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        promise.resolve(new WritableNativeArray());
                    }
                });
            } else {
                promise.resolve(new WritableNativeArray());
            }

        } else if (value.equals("downloads")) {
            // Declared final and local so the observer can dispose it. onNext resolves and then
            // calls onComplete itself, which disposes the use case, so only the first emitted list
            // reaches JavaScript; a promise can be settled only once in any case.
            final GettingAllDownloadItemUseCase useCase = new GettingAllDownloadItemUseCase();
            useCase.execute(new DisposableObserver<List<TabItem>>() {
                @Override
                public void onNext(List<TabItem> value) {
                    WritableArray arr = new WritableNativeArray();
                    for (TabItem item : value) {
                        // Entries without a child id are skipped. Each kept map gains
                        // "DownloadTime", taken as an integer from the TabItem.
                        if (TextUtils.isEmpty(item.getChildId())) continue;
                        WritableMap format = NativeComponentHelper.getItem(item.getItem());
                        if (format == null) continue;
                        format.putInt("DownloadTime", item.getTime());
                        arr.pushMap(format);
                    }
                    promise.resolve(arr);
                    onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    promise.resolve(new WritableNativeArray());
                    onComplete();
                }

                @Override
                public void onComplete() {
                    if (useCase != null)
                        useCase.dispose();
                }
            }, null);
        } else if (value.equals("audioDownloads")) {
            audioDownloadUseCase = new GettingAllAudioDownloadItemUseCase();
            audioDownloadUseCase.execute(new DisposableObserver<List<TabItem>>() {
                @Override
                public void onNext(List<TabItem> value) {
                    WritableArray arr = new WritableNativeArray();
                    for (TabItem item : value) {
                        // Only AudioTabItem entries are formatted, through getResource instead of
                        // getItem; any other TabItem the use case emits is ignored.
                        if (item instanceof GettingAllAudioDownloadItemUseCase.AudioTabItem) {
                            WritableMap format = NativeComponentHelper.getResource((GettingAllAudioDownloadItemUseCase.AudioTabItem) item);
                            if (format == null) continue;
                            arr.pushMap(format);
                        }
                    }
                    promise.resolve(arr);
                    onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    promise.resolve(new WritableNativeArray());
                    onComplete();
                }

                @Override
                public void onComplete() {
                    if (audioDownloadUseCase != null)
                        audioDownloadUseCase.dispose();
                }
            }, null);
        } else {
            promise.resolve(new WritableNativeArray());
        }
    }

    @ReactMethod
    public void getItem(String id, String type, com.facebook.react.bridge.Callback callback) {
        // An exact "video" type goes to getVideo, and any other type goes to getTab without
        // children. Unlike getTab and getVideo, a miss here is passed to JavaScript as null rather
        // than as an empty map.
        callback.invoke(null, type.equals("video") ? NativeComponentHelper.getVideo(id) : NativeComponentHelper.getTab(id, false));
    }

    @ReactMethod
    public void addTabToFavorites(String id) {
        // Tab ids are looked up only in the tab map, and an unknown id is ignored. On success the
        // shared listener refreshes the favourites; the null error listener means a failure goes
        // unhandled here, and JavaScript gets no reply either way.
        IItem tabItem = LVATabUtilities.vidAppTabs.get(id);
        if (tabItem == null) return;
        BrowseRepository.getInstance(tabItem)
                .putFavourites(tabItem, favouritesResponseListener, null);
    }

    @ReactMethod
    public void removeTabFromFavorites(String id) {
        IItem tabItem = LVATabUtilities.vidAppTabs.get(id);
        if (tabItem == null) return;
        // Deletion goes through the Retrofit callback favouriteCall instead of the Volley listener
        // used for adding.
        BrowseRepository.getInstance(tabItem).deleteFavourites(favouriteCall);
    }

    @ReactMethod
    public void addVideoToFavorites(String id) {
        // Same as addTabToFavorites, except that the id is looked up in the video map.
        IItem videoItem = LVATabUtilities.vidAppVideos.get(id);
        if (videoItem == null) return;
        BrowseRepository.getInstance(videoItem)
                .putFavourites(videoItem, favouritesResponseListener, null);
    }

    @ReactMethod
    public void removeVideoFromFavorites(String id) {
        IItem videoItem = LVATabUtilities.vidAppVideos.get(id);
        if (videoItem == null) return;
        BrowseRepository.getInstance(videoItem).deleteFavourites(favouriteCall);
    }

    /**
     * Shared by both add methods: a successful add triggers SendBroadcast.refreshFavourite so the
     * open screens reload their favourites.
     */
    private final com.android.volley.Response.Listener<FavouritesResponse> favouritesResponseListener = new com.android.volley.Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };
    /**
     * Shared by both remove methods. Failures are ignored, while onResponse refreshes even for a
     * non-2xx status, because Retrofit delivers HTTP error responses through onResponse.
     */
    private final Callback<Object> favouriteCall = new Callback<Object>() {
        @Override
        public void onFailure(Call<Object> call, Throwable t) {

        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            SendBroadcast.refreshFavourite();
        }
    };

    @ReactMethod
    public void isAddedToWatchlist(String id, String type, Promise promise) {
        // An empty id or type resolves false without contacting the server.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            promise.resolve(false);
            return;
        }
        // Both branches fetch the whole watchlist and scan it. A non-video id matches itemId or
        // sourceItemId, and a video id also matches videoId or sourceVideoId. For example, an
        // entry whose videoId is "123" counts for id "123" only when the type is "video".
        if (!type.equals("video")) {
            BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                @Override
                public void onResponse(WatchlistResponse response) {
                    for (BrowseResponse item : response.responses) {
                        if (id.equals(item.itemId) || id.equals(item.sourceItemId)) {
                            promise.resolve(true);
                            return;
                        }
                    }
                    promise.resolve(false);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A request error resolves false rather than rejecting, so false can mean
                    // either not in the list or the request failed.
                    Log.e("Handler", "onErrorResponse: "+error);
                    promise.resolve(false);
                }
            });
        } else {
            BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                @Override
                public void onResponse(WatchlistResponse response) {
                    for (BrowseResponse item : response.responses) {
                        if (id.equals(item.itemId) || id.equals(item.sourceItemId) || id.equals(item.videoId) || id.equals(item.sourceVideoId)) {
                            promise.resolve(true);
                            return;
                        }
                    }
                    promise.resolve(false);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Handler", "onErrorResponse: "+error);
                    promise.resolve(false);
                }
            });
        }
    }


    @ReactMethod
    public void downloadVideo(String id) {
        Video video = LVATabUtilities.vidAppVideos.get(id);
        if (video == null) return;
        // Starts the download through VideoHelper with a null second argument; an unknown id is
        // ignored and JavaScript gets no reply either way.
        VideoHelper.download(video, null);
    }

    @ReactMethod
    public void downloadVideoWithNotification(String id, boolean value) {
        Video video = LVATabUtilities.vidAppVideos.get(id);
        if (video == null) return;
        // Starts the download through the VideoDownloader singleton instead of
        // VideoHelper.download.
        VideoDownloader.getInstance().download(video);
    }

    @ReactMethod
    public void deleteDownloadedVideo(String videoId, com.facebook.react.bridge.Callback callback) {
        Video item = LVATabUtilities.vidAppVideos.get(videoId);
        if (item != null) VideoHelper.delete(item);
        // The callback fires with no arguments whether or not the id was found. The download-list
        // event is sent afterwards so JavaScript lists reload.
        callback.invoke();
        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    @ReactMethod
    public void deleteAllDownloads(final com.facebook.react.bridge.Callback callback) {
        // Without a main activity no dialog can be shown, and the callback is never invoked.
        if (LVATabUtilities.mainActivity == null) return;
        // Asks for confirmation with localized texts. Both buttons invoke the callback, so
        // JavaScript continues either way, but only the confirm button deletes.
        ShowDialogMessage.showDialogDeleteAllDownload(LVATabUtilities.mainActivity,
                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.delete_all_download)),
                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.are_you_sure_delete_all_delete)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs before the broadcasts, so anything receiving them reads
                        // the already emptied state.
                        Utilities.deleteAllDownload();
                        if (LVATabUtilities.context != null) {
                            // Two local broadcasts are sent, one under each download action name,
                            // and only when LVATabUtilities.context is set.
                            LocalBroadcastManager.getInstance(LVATabUtilities.context)
                                    .sendBroadcast(new Intent("action_download"));
                            LocalBroadcastManager.getInstance(LVATabUtilities.context)
                                    .sendBroadcast(new Intent("action_download_audio"));
                        }
                        callback.invoke();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.invoke();
                    }
                });
    }

    @ReactMethod
    public void getDownloadStatus(String vipId, String tabId, String id, Promise callback) {
        DownloadStatus status = null;
        // The video id takes precedence, and the tab id is used only when the video id is null. An
        // empty string video id still takes the first branch, finds no video and ends in a
        // rejection.
        if (vipId != null) {
            Video video = LVATabUtilities.vidAppVideos.get(vipId);
            if (video != null)
                status = VideoHelper.getStatusDownload(video);
        } else if (tabId != null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
            if (tab != null)
                status = CollectionDownloadHelper.isDownloadedCollectionRecursive(tab);
        }
        // A rejection covers both missing ids and lookups that find nothing, with the same message
        // in both cases.
        if (status == null) {
            callback.reject(new IllegalArgumentException("id is null"));
            return;
        }

        // Maps the status ordinal to the state codes expected on the JS side
        switch (status.ordinal()) {
            // The first DownloadStatus constant maps to 3, the second to 2 and every later one to
            // 1. Reordering the enum's constants would change the codes JavaScript receives.
            case 0:
                callback.resolve(3);
                break;
            case 1:
                callback.resolve(2);
                break;
            default:
                callback.resolve(1);
                break;
        }

    }

    @ReactMethod
    public void deleteDownloadedAudio(ReadableMap map) {
        Video video;
        Tab tab;
        // Nothing is deleted without a ResourceId. The video and tab lookups are independent, so
        // when both VideoId and TabId are present, the resource is deleted through each owner that
        // has it.
        String id = map.getString("ResourceId");
        if (!TextUtils.isEmpty(id)) {
            String videoId = map.getString("VideoId");
            if (!TextUtils.isEmpty(videoId)) {
                video = LVATabUtilities.vidAppVideos.get(videoId);
                if (video != null) {
                    Resource resource = video.getResourceFromId(id);
                    if (resource != null) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                    }
                }
            }
            String tabId = map.getString("TabId");
            if (!TextUtils.isEmpty(tabId)) {
                tab = LVATabUtilities.vidAppTabs.get(tabId);
                if (tab != null) {
                    Resource resource = tab.getResourceFromId(id);
                    if (resource != null) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                    }
                }
            }
        }

        // The audio download-list event is sent even when nothing was found or deleted.
        LVARNEventEmitter.getInstance().sendAudioDownloadListChanged();

    }

    @ReactMethod
    public void getDownloadQuality(com.facebook.react.bridge.Callback callback) {
        // The stored default quality is read through the SharedPreferences helper using the app
        // context and returned as the second callback argument.
        callback.invoke(null, SharedPreferences.getDefaultQuality(LVATabUtilities.context));
    }

    @ReactMethod
    public void changeDownloadQuality(int quality) {
        SharedPreferences.saveDefaultQuality(LVATabUtilities.context, quality);
    }

    @ReactMethod
    public void deleteSchedule() {
        ScheduleAndTrackHandler.getWatchedAndScheduledEvents();
    }

    @ReactMethod
    public void saveSchedule() {
        ScheduleAndTrackHandler.getWatchedAndScheduledEvents();
    }

    @ReactMethod
    public void getAutoPlayValue(com.facebook.react.bridge.Callback callback) {
        callback.invoke(null, SharedPreferences.getAutoPlayValue(LVATabUtilities.context));
    }

    @ReactMethod
    public void setAutoPlay(boolean value) {
        // Each setting getter and setter in this group is a direct read or write through the
        // SharedPreferences helper with LVATabUtilities.context; nothing else is notified.
        SharedPreferences.setAutoPlay(LVATabUtilities.context, value);
    }

    @ReactMethod
    public void getDownloadViaWifi(com.facebook.react.bridge.Callback callback) {
        callback.invoke(null, SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context));
    }

    @ReactMethod
    public void getAllowBackgroundAudio(com.facebook.react.bridge.Callback callback) {
        callback.invoke(null, SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context));
    }

    @ReactMethod
    public void getContinueVideoInBackground(com.facebook.react.bridge.Callback callback) {
        callback.invoke(null, SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context));
    }

    @ReactMethod
    public void changeDownloadViaWifi(boolean value) {
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, value);
    }

    @ReactMethod
    public void changeAllowBackgroundAudio(boolean value) {
        if (value) {
            AudioPlayerImpl.getInstance().disableBackgroundAudio();
        } else if (AudioPlayerImpl.getInstance().isPlaying()) {
            AudioPlayerImpl.getInstance().enableBackgroundAudio();
        }
        // The player is adjusted first, and the chosen value is then persisted on either branch.
        SharedPreferences.saveAllowBackgroundAudioSetting(LVATabUtilities.context, value);
    }

    @ReactMethod
    public void changeContinueVideoInBackground(boolean value) {
        SharedPreferences.saveContinueVideoInBackgroundSetting(LVATabUtilities.context, value);
    }

    @ReactMethod
    public void loadVideoListVC(ReadableArray videoIds) {
        // A null or empty id list does nothing.
        if (videoIds == null || videoIds.size() == 0) return;
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds one TabItem per non-empty id, keyed by video id. The position is the
                // index in the input, empties included, so ["a", "", "b"] gives positions "0" and
                // "2". A repeated id keeps the later position.
                Map<String, TabItem> tabItemsMap = new HashMap<>();
                int size = videoIds.size();
                String firstVideoId = null;
                for (int i = 0; i < size; i++) {
                    String videoId = videoIds.getString(i);
                    if (TextUtils.isEmpty(videoId)) continue;
                    // The first non-empty id is the video that opens; the rest form the playlist
                    // around it.
                    if (firstVideoId == null) firstVideoId = videoId;
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId("PlaylistTab");
                    tabItem.setChildId(videoId);
                    tabItem.setType("video");
                    tabItem.setPosition(String.valueOf(i));
                    tabItemsMap.put(videoId, tabItem);
                }
                // An existing "PlaylistTab" has its items replaced by the new map; otherwise a
                // fresh Tab carrying only that id is created here.
                Tab playlistTab = LVATabUtilities.vidAppTabs.get("PlaylistTab");
                if (playlistTab != null) {
                    playlistTab.setTabItems(tabItemsMap);
                } else {
                    playlistTab = new Tab();
                    playlistTab.setTabId("PlaylistTab");
                }
                // If the first id is unknown, the lookup hands null to showDetailsScreen.
                Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(firstVideoId), playlistTab);
            }
        });
    }

    @ReactMethod
    public void loadAudioPlayer(ReadableMap video) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    // Only "VideoId" is read from the map passed in; every other field is ignored.
                    String videoId = video.getString("VideoId");

                    // A new Tab holding only a fixed id stands in as the container for
                    // showDetailsScreen, because the call supplies no collection.
                    Tab fakeTab = new Tab();
                    fakeTab.setTabId("2222222222222222");
                    
                    Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), fakeTab);
                }
            }
        });
    }

    @ReactMethod
    public void loadWorkoutDetailsVC(String videoId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);

                // Unlike loadVideoDetailsVC, an unknown id opens nothing.
                if (video != null) {
                    Tab fakeTab = new Tab();
                    fakeTab.setTabId("2222222222222222");
                    Utilities.showDetailsScreen(video, fakeTab);
                }
            }
        });
    }

    @ReactMethod
    public void getVideoObjectsForIds(ReadableArray listId, com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getVideoObjectsForIds");
        // Returns compact maps with four fields, built here rather than through
        // NativeComponentHelper. Unknown ids are skipped, and the error argument is "" rather than
        // null.
        WritableArray array = new WritableNativeArray();
        int size = listId.size();
        for (int i = 0; i < size; i++) {
            Log.e("VIDAPP", "Video ID - " + listId.getString(i));
            Video video = LVATabUtilities.vidAppVideos.get(listId.getString(i));
            if (video == null) continue;
            WritableMap map = new WritableNativeMap();
            map.putString("VideoId", video.getVideoId());
            map.putString("Title", video.getTitle());
            map.putString("SourceId", video.getSourceId());
            // The thumbnail uses the "medium" size key.
            map.putString("ThumbnailURL", video.getThumbnailURI("medium"));
            array.pushMap(map);
        }
        callback.invoke("", array);
    }

    @ReactMethod
    public void getVideoObjectsForItems(ReadableArray items, boolean returnChildren, com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getVideoObjectsForItems");
        WritableArray array = new WritableNativeArray();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ReadableMap item = items.getMap(i);

            // Entries without an ItemType are skipped entirely.
            String itemType = item.getString("ItemType");

            if (itemType == null) continue;

            String valueId = "";

            // ItemId may come as a number or a string. A JavaScript number arrives as a double and
            // is cast to int, so 1234.0 becomes "1234" rather than "1234.0". Values beyond the int
            // range saturate, so 3e9 becomes "2147483647". If any other exception occurs, valueId
            // stays "".
            switch (item.getType("ItemId")) {
                case Number:
                    try {
                        double nodeId = item.getDouble("ItemId");

                        valueId = (int) nodeId + "";
                    } catch (ClassCastException e) {
                        int nodeId = item.getInt("ItemId");

                        valueId = String.valueOf(nodeId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    valueId = item.getString("ItemId");
                    break;
            }

            // String.matches must match the whole lower-cased type, so "Tab" and "COLLECTION"
            // select tabs but "tabs" does not; every other type is looked up as a video.
            if (itemType.toLowerCase().matches("collection|tab")) {
                // The tab's existence is checked here before getTab builds the map, with the
                // caller's returnChildren flag passed through.
                Tab tab = LVATabUtilities.vidAppTabs.get(valueId);

                if (tab != null) {
                    WritableMap map = NativeComponentHelper.getTab(valueId, returnChildren);

                    if (map != null) array.pushMap(map);
                }
            } else {
                WritableMap map = NativeComponentHelper.getVideo(valueId);

                if (map != null) array.pushMap(map);
            }
        }
        callback.invoke("", array);
    }

    @ReactMethod
    public void getVideoObjectsForIdsNew(ReadableArray listId, com.facebook.react.bridge.Callback callback) {
        // Returns full maps from NativeComponentHelper and a null error argument, unlike the
        // four-field maps and "" error argument of getVideoObjectsForIds.
        WritableArray array = new WritableNativeArray();
        int size = listId.size();
        for (int i = 0; i < size; i++) {
            String itemId = listId.getString(i);
            if (TextUtils.isEmpty(itemId)) continue;
            WritableMap video = NativeComponentHelper.getVideo(itemId);
            if (video != null) array.pushMap(video);
        }
        callback.invoke(null, array);
    }

    @ReactMethod
    public void getFilteredItems(ReadableMap value, com.facebook.react.bridge.Callback callback) {
        // On any failure the callback gets "error" plus two empty arrays, so JavaScript always
        // receives two arrays after the first argument. On success these are the two arrays
        // SearchHelper returns.
        SearchParam searchParam = SearchHelper.getSearchParam(value);
        if (searchParam == null) {
            callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
            return;
        }
        WritableArray[] result = SearchHelper.getResult(searchParam);
        if (result == null) {
            callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
            return;
        }
        callback.invoke(null, result[0], result[1]);
    }

    @ReactMethod
    public void loadFilterVC(ReadableMap selectedTagsFromReact) {
        Log.e("LVAVidapp", "loadFilterVC: " + selectedTagsFromReact);
        // Starts from the whole catalog and narrows it one category at a time. Within a category,
        // a video stays if its tag string contains any selected tag; across categories, every
        // category must match. For example, {A: [yoga, hiit], B: [beginner]} keeps yoga or hiit
        // videos whose tags also contain "beginner". Matching is by substring, so "run" also
        // matches "running".
        Collection<Video> videos = LVATabUtilities.vidAppVideos.values();
        ReadableMapKeySetIterator categories = selectedTagsFromReact.keySetIterator();
        while (categories.hasNextKey()) {
            String category = categories.nextKey();
            Log.e("VIDAPP", "Processing category - " + category);
            ReadableArray selectedTags = selectedTagsFromReact.getArray(category);
            // A category with no selected tags is skipped and does not narrow the set.
            if (selectedTags.size() == 0) continue;
            Collection<Video> result = new ArrayList<>();
            int size = selectedTags.size();
            for (int i = 0; i < size; i++) {
                String tag = selectedTags.getMap(i).getString("Tag").toLowerCase();
                Log.e("VIDAPP", "Found selected tag - " + tag);
                // For each video that isn't already in results, check if this video has the current tag.
                for (Video video : videos) {
                    if (video.getTag().toLowerCase().contains(tag) && !result.contains(video)) {
                        Log.e("VIDAPP", "Video matches tag! - " + video.getTitle());
                        result.add(video);
                    }
                }
            }
            videos = result;
        }
        ArrayList<String> filteredVideoIDs = new ArrayList<>();
        for (Video video : videos) {
            // Only videos that are accessible in the app and are not section headers make it into
            // the id list.
            if (video.isAccessibleInApp() && !video.isSectionHeader()) {
                filteredVideoIDs.add(video.getId());
            }
        }
        // The filtering runs on the calling thread, and only the screen change is posted to the UI
        // thread. An empty result shows the no-search message, and any match opens the filtered
        // list under the "SearchView" tag.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filteredVideoIDs.size() == 0) {
                    ShowDialogMessage.showNoSearch();
                } else {
                    FullScreenNavigator.open(ShowListVideosFilterFragment.newInstance(filteredVideoIDs), "SearchView");
                }
            }
        });
    }


    @ReactMethod
    public void getVideo(String videoId, com.facebook.react.bridge.Callback callback) {
        WritableMap video = NativeComponentHelper.getVideo(videoId);
        // An unknown id answers with an empty map, so JavaScript always receives an object.
        callback.invoke(null, video == null ? new WritableNativeMap() : video);
    }

    @ReactMethod
    public void loadCollectionVC(String id) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty id opens nothing. Otherwise the collection is opened by id, with null
                // as the second argument.
                if (!TextUtils.isEmpty(id)) {
                    Utilities.openCollectionDetials(id, null);
                }
            }
        });
    }

    @ReactMethod
    public void presentAlert(String title, String message) {

        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built before the activity is checked, but it is shown only while
                // the activity is neither finishing nor destroyed. An exception from show is
                // printed, not rethrown.
                LVADialog dialog = new LVADialog(LVATabUtilities.mainActivity, title, message);
                if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && !LVATabUtilities.mainActivity.isDestroyed()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @ReactMethod
    public void showAddedToPlayListPopUp(String videoTitle) {
        AddedToPlayListToast dialog = new AddedToPlayListToast(LVATabUtilities.mainActivity, videoTitle);
        // Uses the same activity liveness check and exception handling as presentAlert.
        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && !LVATabUtilities.mainActivity.isDestroyed()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @ReactMethod
    public void openSettings() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                // Opens the system's app-details settings page for this app's own package.
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", LVATabUtilities.mainActivity.getPackageName(), null));
                LVATabUtilities.mainActivity.startActivity(i);
            }
        });
    }

    @ReactMethod
    public void onPrivacyPolicy(com.facebook.react.bridge.Callback callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the privacy policy link from GetUrlPropertiesApp in the browser through
                // LVATabUtilities.openBrowser.
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getPrivacyPolicy());
            }
        });
    }

    @ReactMethod
    public void onTermsAndConditions(com.facebook.react.bridge.Callback callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getTermsAndConditionsLink());
            }
        });
    }

    @ReactMethod
    public void onSupport(com.facebook.react.bridge.Callback callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = GetUrlPropertiesApp.getUrlSupport();
                // A feature condition decides whether support opens in the browser or in an in-app
                // web view fragment shown full screen.
                if (ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()) {
                    LVATabUtilities.openBrowser(url);
                } else {
                    FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(url));
                }
            }
        });
    }

    @ReactMethod
    public void getTotalCollectionItemsCount(String id, Promise promise) {
        Tab item = LVATabUtilities.vidAppTabs.get(id);
        if (item == null) {
            // An unknown collection rejects the promise; otherwise it resolves with the count from
            // CollectionDownloadHelper.getNumberItemTab.
            promise.reject(new IllegalArgumentException("collection not found"));
            return;
        }

        promise.resolve(CollectionDownloadHelper.getNumberItemTab(item));
    }

    @ReactMethod
    public void downloadCollection(String id) {
        Tab item = LVATabUtilities.vidAppTabs.get(id);
        // Collection download, deletion and cancel calls all ignore unknown ids and send nothing
        // back to JavaScript.
        if (item != null)
            CollectionDownloader.getInstance().executeDownload(item);
    }

    @ReactMethod
    public void deleteDownloadedCollection(String id) {
        // Only deletion also returns early on an empty id before the lookup.
        if (TextUtils.isEmpty(id))
            return;
        Tab item = LVATabUtilities.vidAppTabs.get(id);
        if (item != null)
            CollectionDownloader.getInstance().deleteDownloaded(item);
    }

    @ReactMethod
    public void cancelDownloadingCollection(String id) {
        Tab item = LVATabUtilities.vidAppTabs.get(id);
        if (item != null)
            CollectionDownloader.getInstance().cancelDownload(item);
    }

    @ReactMethod
    public void cancelDownloadingVideo(String id) {
        Video video = LVATabUtilities.vidAppVideos.get(id);
        if (video != null)
            VideoHelper.cancel(video);
    }

    @ReactMethod
    public void loadDayVC(String day, String events) {

        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("VIDAPP", "loadDayVC");
                Log.e("VIDAPP", "day - " + day);
                Log.e("VIDAPP", "dayEvents - " + "" + events.toString());
                // The date and events strings reach DayFragment exactly as received, before it
                // opens full screen under the "DayFragment" tag.
                DayFragment dayFragment = new DayFragment();
                dayFragment.setDate(day);
                dayFragment.setEvents(events);
                FullScreenNavigator.open(dayFragment, "DayFragment");
            }
        });
    }

    @ReactMethod
    public void loadVideoDetailsVC(String videoId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tab fakeTab = new Tab();
                fakeTab.setTabId("2222222222222222");
                // Uses the same fixed-id Tab as loadWorkoutDetailsVC, but without a null check, so
                // an unknown id passes null to showDetailsScreen.
                Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), fakeTab);
            }
        });
    }

    @ReactMethod
    public void loadLoginPurchaseVC() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadLoginPurchaseVC and signInUser open the same purchase fragment under the
                // same tag.
                FullScreenNavigator
                        .open(OptionPurchaseFragment.newInstance(), "newInstanceNotBoardCast");
            }
        });
    }

    @ReactMethod
    public void signInUser() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FullScreenNavigator
                        .open(OptionPurchaseFragment.newInstance(), "newInstanceNotBoardCast");
            }
        });
    }

    @ReactMethod
    public void logoutUser() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sign-out is posted to the UI thread, and JavaScript gets no reply.
                SignOutHandler.signOut();
            }
        });
    }

    @ReactMethod
    public void reloadReact() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utilities.reloadReact();
            }
        });
    }

    @ReactMethod
    public void dismissModalVC(Promise promise) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
                // Resolving inside the posted runnable means the JavaScript await ends only after
                // the back press has actually run, unlike the void overload.
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void dismissModalVCAndCompletePastVideo(String videoId, String time) {
        // Among the dismiss methods, only this one checks for a missing main activity before
        // posting. The back press runs first, and the earlier completion is then recorded with the
        // video id and time strings as received.
        if (LVATabUtilities.mainActivity == null) return;
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
                ScheduleAndTrackHandler.getInstance().onCompletePreviously(videoId, time);
            }
        });
    }

    @ReactMethod
    public void dismissModalEndStack() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the activity's onBackPressed overload with true, rather than the plain
                // back press the other dismiss methods use.
                LVATabUtilities.mainActivity.onBackPressed(true);
            }
        });
    }

    @ReactMethod
    public void onCancelMyAccount(com.facebook.react.bridge.Callback callback) {
        // Hands off to the BillingHandler singleton to manage the subscription.
        BillingHandler.getInstance().manageMySubscription();
    }

    @ReactMethod
    public void isUsingNewMyLibrary(Promise promise) {
        // Resolves true on the first main tab whose template id equals "33"; otherwise it resolves
        // false, including when mainTabs is null.
        if (LVATabUtilities.mainTabs != null)
            for (Tab tab : LVATabUtilities.mainTabs) {
                if (tab.getTemplateId().equals("33")) {
                    promise.resolve(true);
                    return;
                }
            }
        promise.resolve(false);
    }

    @ReactMethod
    public void fetchUser(com.facebook.react.bridge.Callback callback) {
        WritableMap user = new WritableNativeMap();
        WritableMap result = new WritableNativeMap();
        // For a signed-in user, empty email, name or avatar values are sent as null. For a
        // signed-out user, "User" itself is null, which is how JavaScript can tell the two states
        // apart.
        if (Utilities.userIsSignedIn()) {
            String email = Utilities.getCustomerEmail();
            String userName = SharedPreferences.getUserName(LVATabUtilities.context);
            String imageUrl = SharedPreferences.getAvatar(LVATabUtilities.context);
            user.putString("email", TextUtils.isEmpty(email) ? null : email);
            user.putString("name", TextUtils.isEmpty(userName) ? null : userName);
            user.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? null : imageUrl);
            result.putMap("User", user);
        } else {
            result.putMap("User", null);
        }
        callback.invoke(null, result);
    }
}
