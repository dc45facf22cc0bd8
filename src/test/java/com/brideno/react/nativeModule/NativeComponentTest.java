package com.brideno.react.nativeModule;

import static com.brideno.core.AppWithChannel.api;
import static com.brideno.core.AppWithChannel.array;
import static com.brideno.core.AppWithChannel.callback;
import static com.brideno.core.AppWithChannel.promise;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brideno.core.AppWithChannel;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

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
        int watchlistChanges = AppWithChannel.emitted("WatchListChanged");
        Object[] video = callback("getVideo", "102");
        assertNull(video[0]);
        assertEquals("Core Basics", ((ReadableMap) video[1]).getString("Title"));

        AppWithChannel.call("addToWatchlist", "102", "video");
        AppWithChannel.waitFor(() -> api("GET", "watchlist", null).contains("Core Basics"));
        assertEquals(true, promise("isAddedToWatchlist", "102", "video"));
        ReadableArray list = (ReadableArray) promise("getDataList", "watchList");
        assertEquals("102", list.getMap(0).getString("VideoId"));

        assertEquals("102", promise("removeFromWatchlist", "102", "video"));
        assertFalse(api("GET", "watchlist", null).contains("Core Basics"));
        assertEquals(false, promise("isAddedToWatchlist", "102", "video"));
        assertTrue(AppWithChannel.emitted("WatchListChanged") > watchlistChanges);
    }

    @Test
    public void javaScriptAskingForUnknownIdsGetsAnAnswer() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        ReadableArray videos = (ReadableArray) callback("getVideoObjectsForIds", array("102", "999"))[1];
        assertEquals(1, videos.size());
        assertEquals("102", videos.getMap(0).getString("VideoId"));

        assertTrue(settled("getTotalCollectionItemsCount", "999") instanceof Throwable);
        assertTrue(settled("removeFromWatchlist", "999", "video") instanceof Throwable);
    }

    /** Calls a method that answers through a promise; what it resolved, or what it rejected with. */
    private static Object settled(String name, String... args) {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        Object[] withPromise = Arrays.copyOf(args, args.length + 1, Object[].class);
        withPromise[args.length] = new Promise() {
            @Override
            public void resolve(Object value) {
                outcome.set(new Object[]{value});
            }

            @Override
            public void reject(Throwable throwable) {
                outcome.set(new Object[]{throwable});
            }
        };
        AppWithChannel.call(name, withPromise);
        waitFor(() -> outcome.get() != null);
        return outcome.get()[0];
    }
}
