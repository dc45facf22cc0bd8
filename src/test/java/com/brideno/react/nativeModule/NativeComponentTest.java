/*
 * Drives the app's native module the way JavaScript would: each test starts the test app, signs in
 * where a call needs a user, and calls module methods by name, reading the answer from a callback,
 * a promise or a settled result. The watchlist test checks the native answers and also the
 * server's own watchlist through api, so a change has to reach the server and not just local
 * state. The last test calls the filter helper directly, without going through the bridge.
 */
package com.brideno.react.nativeModule;

import static com.brideno.core.AppWithChannel.api;
import static com.brideno.core.AppWithChannel.array;
import static com.brideno.core.AppWithChannel.callback;
import static com.brideno.core.AppWithChannel.map;
import static com.brideno.core.AppWithChannel.promise;
import static com.brideno.core.AppWithChannel.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * JavaScript's calls to the native module of the app's React package, answered through callbacks,
 * promises and events.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeComponentTest {

    @Test
    public void javaScriptLooksUpVideosAndKeepsTheWatchlistOnTheServer() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        // The event count is taken before any change, so the last check needs only a rise,
        // whatever events start-up and sign-in have already sent.
        int watchlistChanges = AppWithChannel.emitted("WatchListChanged");
        Object[] video = callback("getVideo", "102");
        assertNull(video[0]);
        assertEquals("Core Basics", ((ReadableMap) video[1]).getString("Title"));

        // addToWatchlist is called without waiting for an answer, so the test polls the server's
        // watchlist until the title shows up before asking anything else.
        AppWithChannel.call("addToWatchlist", "102", "video");
        AppWithChannel.waitFor(() -> api("GET", "watchlist", null).contains("Core Basics"));
        assertEquals(true, promise("isAddedToWatchlist", "102", "video"));
        ReadableArray list = (ReadableArray) promise("getDataList", "watchList");
        assertEquals("102", list.getMap(0).getString("VideoId"));

        // The removal's promise resolves with the video id, and the server is checked right after
        // it with no wait, so the removal must already have reached the server when the promise
        // resolves.
        assertEquals("102", promise("removeFromWatchlist", "102", "video"));
        assertFalse(api("GET", "watchlist", null).contains("Core Basics"));
        assertEquals(false, promise("isAddedToWatchlist", "102", "video"));
        assertTrue(AppWithChannel.emitted("WatchListChanged") > watchlistChanges);
    }

    @Test
    public void javaScriptAskingForUnknownIdsGetsAnAnswer() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        // Only 102 exists; the unknown 999 is left out of the array instead of failing the whole
        // call, so the callback's second argument holds one entry.
        ReadableArray videos = (ReadableArray) callback("getVideoObjectsForIds", array("102", "999"))[1];
        assertEquals(1, videos.size());
        assertEquals("102", videos.getMap(0).getString("VideoId"));

        // settled gives whatever the promise ended with, so a Throwable here means the call
        // rejected for the unknown id.
        assertTrue(settled("getTotalCollectionItemsCount", "999") instanceof Throwable);
        assertTrue(settled("removeFromWatchlist", "999", "video") instanceof Throwable);
    }

    @Test
    public void aTagCategoryThatMatchesNothingLeavesNoVideos() throws Exception {
        AppWithChannel.start();
        // No video is tagged "balance"; "Focus" is taken before "Level", so a later category must
        // not start again from all videos.
        List<TabItem> videos = NativeComponentHelper.filterSelectedKey(LVATabUtilities.vidAppTabs.get("2").getItemList(),
                array(map("Category", "Focus", "Tag", "balance"), map("Category", "Level", "Tag", "beginner")));
        assertTrue(videos.isEmpty());
    }
}
