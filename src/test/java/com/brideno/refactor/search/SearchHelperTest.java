/*
 * Checks the native side of the React search screen against the sample channel's videos. The
 * helper calls getFilteredItems through the bridge and collects the returned video ids, both with
 * and without chosen tags. A third test opens the native filter list, and a fourth turns on the
 * channel property that makes a video need every chosen tag.
 */
package com.brideno.refactor.search;

import static com.brideno.core.AppWithChannel.array;
import static com.brideno.core.AppWithChannel.callback;
import static com.brideno.core.AppWithChannel.hasText;
import static com.brideno.core.AppWithChannel.map;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brideno.core.AppWithChannel;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/**
 * The React search and filter screen's searches, answered from the channel's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHelperTest {

    /**
     * Returns the set of VideoId values that getFilteredItems answers for a search text and any
     * chosen tag maps, over range 0 to 90. A TreeSet makes the comparison ignore the answer's
     * order.
     */
    private static Set<String> videoIds(String search, Object... tags) {
        Object[] answer = callback("getFilteredItems", map("search", search, "range", array(0, 90), "selected", array(tags)));
        // The first callback argument must be null. The second is read as the array of video maps.
        assertNull(answer[0]);
        Set<String> ids = new TreeSet<>();
        for (int i = 0; i < ((ReadableArray) answer[1]).size(); i++) {
            ids.add(((ReadableArray) answer[1]).getMap(i).getString("VideoId"));
        }
        return ids;
    }

    @Test
    public void aSearchFindsTheTitlesAndTheChosenTagsNarrowIt() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        // An untagged search for guide finds two videos, and adding the audio tag of the Type
        // category leaves only one of them.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("106", "107")), videoIds("guide"));
        assertEquals(java.util.Collections.singleton("106"), videoIds("guide", map("Category", "Type", "Tag", "audio")));
    }

    @Test
    public void theFilterListsOnlyTheVideosOfEveryChosenCategory() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        // Each category maps to an array of chosen tag maps. A video is listed only if it matches
        // in every category, so one title stays and the other is left out.
        AppWithChannel.call("loadFilterVC", map("Level", array(map("Tag", "beginner")), "Focus", array(map("Tag", "core"))));
        // The filter screen is opened asynchronously, so the fragment is polled for before its
        // view is read.
        waitFor(() -> FullScreenNavigator.findFragmentByTag("SearchView") != null);
        View list = FullScreenNavigator.findFragmentByTag("SearchView").getView();
        assertTrue(hasText(list, "Core Basics"));
        assertFalse(hasText(list, "Morning Stretch"));
    }

    @Test
    public void matchingAllChosenTagsListsOnlyTheVideosThatHaveEveryOne() throws Exception {
        AppWithChannel.start("FilterMatchAllTagsSelected", "1");
        AppWithChannel.signIn("ada@example.com", "lovelace");
        // With FilterMatchAllTagsSelected on, only a video carrying both stretch and beginner is
        // returned, even for an empty search.
        assertEquals(java.util.Collections.singleton("101"), videoIds("", map("Tag", "stretch"), map("Tag", "beginner")));
    }
}
