/*
 * Exercises the library screens against the running channel server after a sign-in, using
 * AppWithChannel to start, sign in and wait. One test adds a favourite through BrowseRepository,
 * opens the library on page 0 and waits for one row showing its title. Another keeps the BROWSE
 * tab's page lists from before sign-in, adds a favourite and a watchlist entry from details
 * screens, then removes the favourite through the row's sheet. The third creates a file in the
 * external files directory and checks that the downloads page reloads to list it. Each wait fails
 * after 20 seconds.
 */
package com.brideno.browse;

import static com.brideno.core.AppWithChannel.hasText;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The library opened from the side menu: the customer's lists from the channel, and the downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabTest {

    @Test
    public void theLibraryListsTheCustomersFavourites() throws Exception {
        MainActivity activity = AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        AtomicBoolean added = new AtomicBoolean();
        // Adds video "101" directly through the repository and waits for its success callback, so
        // the server has the favourite before the library asks. With a null error listener, a
        // failure shows up only as the wait timing out.
        BrowseRepository.getInstance().putFavourites(LVATabUtilities.vidAppVideos.get("101"), response -> added.set(true), null);
        waitFor(added::get);

        // The argument selects the library's pager page, and the assertion below confirms that 0
        // opens favourites.
        activity.openMyLibrary(0);
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof BrowseTab);
        ViewPager pages = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.view_pager);
        assertEquals(0, pages.getCurrentItem());
        View favourites = ((CollectionDetailPagerAdapter) pages.getAdapter()).getItem(0).getView();
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        // The list fills after the server answers on another thread, so the row count is awaited
        // before any text is read.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An extra 100 ms of looper time lets the bound row lay out. hasText skips views that are
        // not shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hasText(list, "Morning Stretch"));
        assertTrue(favourites.isShown());
    }

    @Test
    public void theBrowsePagesShowWhatTheCustomerAddsAndDropWhatIsRemovedThere() throws Exception {
        MainActivity activity = AppWithChannel.start();
        // The BROWSE main tab and its pages are built at start, before signing in.
        CollectionDetailPagerAdapter pages = (CollectionDetailPagerAdapter) ((ViewPager) TabLayoutNavigator.getFragments()[2]
                .getView().findViewById(R.id.view_pager)).getAdapter();
        // Both RecyclerViews are taken now and kept. The later checks rely on these same views
        // updating after sign-in, not on new ones.
        RecyclerView favourites = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        RecyclerView watchlist = pages.getItem(1).getView().findViewById(R.id.recyclerView);
        AppWithChannel.signIn("ada@example.com", "lovelace");

        // Opens details for video 101 from tab 2 and taps favourite. Back closes that screen
        // before video 102's opens.
        AppWithChannel.detailsScreen("101", "2").findViewById(R.id.content_favourite).performClick();
        activity.onBackPressed();
        AppWithChannel.detailsScreen("102", "2").findViewById(R.id.content_watchlist).performClick();
        // That opens the playlist screen, whose JavaScript adds the video to the watchlist.
        AppWithChannel.call("addToWatchlist", "102", "video");
        // Both lists must reach one row each before the screens are closed.
        waitFor(() -> favourites.getAdapter().getItemCount() == 1 && watchlist.getAdapter().getItemCount() == 1);
        // The two backs close the screens opened above. Page 2 of the main pager then brings the
        // BROWSE tab forward, so its rows count as shown for hasText.
        activity.onBackPressed();
        activity.onBackPressed();
        LVATabUtilities.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hasText(favourites, "Morning Stretch"));

        // The row's more button opens the sheet that removes it.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icMore).performClick();
        // A condition already true still ends with one full idle of the main looper, which lets
        // the sheet's dialog appear.
        waitFor(() -> true);
        // Taps the sheet's first row, after which the favourites list is expected to empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_row_first).performClick();
        waitFor(() -> favourites.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theDownloadsPageReloadsWhenADownloadIsAdded() throws Exception {
        MainActivity activity = AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        activity.openMyLibrary(2);
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof BrowseTab);
        ViewPager pages = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.view_pager);
        assertEquals(2, pages.getCurrentItem());
        RecyclerView list = ((CollectionDetailPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerView);
        // Before any file exists, the downloads list must be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // A finished video download is a file named after the video.
        assertTrue(new File(activity.getExternalFilesDir(null), "101").createNewFile());
        // Creating the file alone does not refresh the page. This call triggers the reload the
        // test is about.
        Utilities.reloadDownloadFragment();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hasText(list, "Morning Stretch"));
    }
}
