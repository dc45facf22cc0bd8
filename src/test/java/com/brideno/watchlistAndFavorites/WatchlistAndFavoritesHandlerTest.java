/*
 * Checks the favourite and watchlist buttons on the details screen against the server's
 * favourites. A favourite is added through the bridge first, so the button's first state comes
 * from the server's list. Each tap switches the label at once and then changes the server's list.
 * The watchlist button opens the React playlist screen, whose added popup and close call are
 * played through the bridge.
 */
package com.brideno.watchlistAndFavorites;

import static com.brideno.core.AppWithChannel.api;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.R;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The favourites and watchlist buttons of a video's detail screen. The sample channel has a My
 * Library tab, so its watchlist button opens the React playlist screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistAndFavoritesHandlerTest {

    @Test
    public void theFavouriteButtonTakesTheVideoOffTheServersListAndPutsItBack() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        // The favourite is added through the same bridge call the React screens use, and the test
        // waits for the server to list it.
        AppWithChannel.call("addVideoToFavorites", "101");
        waitFor(() -> api("GET", "favorites", null).contains("Morning Stretch"));
        View screen = AppWithChannel.detailsScreen("101", "2");
        TextView favourite = screen.findViewById(R.id.tx_favourite);
        // The server's list gives the button its first state.
        waitFor(() -> favourite.getText().toString().equals("Favorited"));

        screen.findViewById(R.id.content_favourite).performClick();
        // The label changes before the server answers. The removal is then confirmed by polling
        // the list.
        assertEquals("Favorite", favourite.getText().toString());
        waitFor(() -> !api("GET", "favorites", null).contains("Morning Stretch"));
        screen.findViewById(R.id.content_favourite).performClick();
        waitFor(() -> api("GET", "favorites", null).contains("Morning Stretch"));
        // A refresh of the list that is still on its way may set the button again meanwhile.
        waitFor(() -> favourite.getText().toString().equals("Favorited"));

        screen.findViewById(R.id.content_watchlist).performClick();
        // The playlist screen opens asynchronously, so its tag is polled for before the type
        // check.
        waitFor(() -> FullScreenNavigator.findFragmentByTag("AddToPlayList") != null);
        assertTrue(FullScreenNavigator.findFragmentByTag("AddToPlayList") instanceof AddToPlayListFragment);
        // The React playlist screen tells of the addition and closes.
        AppWithChannel.call("showAddedToPlayListPopUp", "Morning Stretch");
        assertTrue(AppWithChannel.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Added to playlist"));
        // dismissModalVC resolves its promise with null, and the playlist fragment is then gone.
        assertNull(AppWithChannel.promise("dismissModalVC"));
        assertNull(FullScreenNavigator.findFragmentByTag("AddToPlayList"));
    }
}
