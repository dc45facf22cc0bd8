/*
 * Renders the sample channel's tabs in every list template and checks the result.
 * AppWithChannel.list builds a tab's RecyclerView in a given template, and hasText searches the
 * views it binds. One test checks that every template binds titles, except those ending in "No
 * Title", which show counts and durations instead. Other tests rebind rows, add a section header,
 * measure grid spacing, and read the carousel's dots from the circles drawn on a legacy canvas.
 * The rest cover ModularTab's rows and SubNavViewPagerAdapter's titles. Some tests change shared
 * channel data and put it back.
 */
package com.brideno.refactor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.List;

/**
 * The lists of a tab in each template of CollectionOrVideoAdapterFactory, built from the sample
 * channel: Home (tab 1) holds three collections, Latest (tab 2) four videos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TemplateListsTest {
    /**
     * The template names are matched as exact strings, including parentheses and the trailing ",
     * No Title".
     */
    private static final String[] TEMPLATES = {
            "Videos (Large Thumbnail Carousel)", "Videos (Horizontal Scroll)",
            "Videos (Collection Details Horizontal Scroll)", "Videos (Small Thumbnails)",
            "Videos (Large Thumbnails Transparent Label)", "Videos (Large Thumbnails Top Title)",
            "Videos (Tile View)", "Videos (Landscape Tile View)", "Videos (Large Thumbnails With Button)",
            "Videos (Large Thumbnails No Button)", "Videos (Large Thumbnails With Button), No Title",
            "Videos (Tile View - Title Below)", "Videos (Collection Details Large Thumbnail No Button)",
            "Videos (Collection Details Large Thumbnail With Button)", "Videos (Collection Details Small Thumbnail)"};

    @Test
    public void everyTemplateBindsTheChannelsItemsIntoItsLayout() throws Exception {
        AppWithChannel.start();
        for (String template : TEMPLATES) {
            // Tab "1" holds collections, tab "2" videos; both are rebuilt in each template.
            RecyclerView collections = AppWithChannel.list("1", template);
            // The adapter must report the template it was built for, so a fallback adapter cannot
            // pass silently.
            assertEquals(template, ((BaseCollectionOrVideoAdapter<?, ?>) collections.getAdapter()).getTemplateName());
            RecyclerView videos = AppWithChannel.list("2", template);
            // Only the template ending in "No Title" hides titles; every other template must show
            // them.
            boolean titled = !template.endsWith("No Title");
            assertEquals(template, titled, AppWithChannel.hasText(collections, "Getting Started"));
            assertEquals(template, titled, AppWithChannel.hasText(videos, "Morning Stretch"));
            assertEquals(template, titled, AppWithChannel.hasText(videos, "Core Basics"));
            if (!titled) {
                // Without titles the rows still show the collection's video count and each video's
                // duration.
                assertTrue(AppWithChannel.hasText(collections, "3 videos"));
                assertTrue(AppWithChannel.hasText(videos, "00:02"));
            }
        }
        // the horizontal rows list each collection's own videos
        assertTrue(AppWithChannel.hasText(AppWithChannel.list("1", "Videos (Horizontal Scroll)"), "Sun Salutation"));
    }

    @Test
    public void aHorizontalRowReboundToACollectionNotLoadedShowsNoItemsAndItsLoadingIcon() throws Exception {
        AppWithChannel.start();
        // Collection "999" does not exist in the loaded channel.
        TabItem missing = new TabItem();
        missing.setType("collection");
        missing.setChildId("999");
        missing.setTabId("1");
        for (String template : new String[]{"Videos (Horizontal Scroll)", "Videos (Collection Details Horizontal Scroll)"}) {
            RecyclerView rows = AppWithChannel.list("1", template);
            BaseCollectionOrVideoAdapter<?, ?>.BaseTabItemViewHolder row =
                    (BaseCollectionOrVideoAdapter<?, ?>.BaseTabItemViewHolder) rows.findViewHolderForAdapterPosition(0);
            RecyclerView strip = row.itemView.findViewById(R.id.itemRecyclerView);
            // Before rebinding, the first row's strip holds the collection's videos.
            assertTrue(template, strip.getAdapter().getItemCount() > 0);

            // Rebinding a recycled holder to an unknown collection must clear the old items, not
            // keep them.
            row.bind(missing, 0);
            assertEquals(template, 0, strip.getAdapter().getItemCount());
            // With nothing loaded, the row shows its loading icon instead.
            assertEquals(template, View.VISIBLE, row.loadingIcon.getVisibility());
        }
    }

    @Test
    public void aSectionHeaderEntryTitlesTheRowsBelowIt() throws Exception {
        AppWithChannel.start();
        TabItem header = new TabItem();
        header.setType("sectionHeader");
        header.setChildId("sectionHeaderLatestVideos");
        header.setSectionHeader("New this week");
        header.setPosition("0");
        // The tab's items map is shared channel state; the header is added before the list is
        // built and removed at the end of the test.
        LVATabUtilities.vidAppTabs.get("2").getTabItems().put(header.getChildId(), header);
        RecyclerView rows = AppWithChannel.list("2", "Videos (Large Thumbnails No Button)");

        // The header entry, at position "0", becomes the first row and shows its text in
        // title_text.
        assertEquals("New this week", ((TextView) rows.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        // The first video moves down to the second row.
        assertTrue(AppWithChannel.hasText(rows.getChildAt(1), "Morning Stretch"));
        LVATabUtilities.vidAppTabs.get("2").getTabItems().remove(header.getChildId());
    }

    @Test
    public void tilesOfAGridAreSpacedEvenly() throws Exception {
        AppWithChannel.start();
        RecyclerView grid = AppWithChannel.list("2", "Videos (Tile View)");
        View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2);
        // The first tile's left edge equals the outer margin, which is used as the gap for all the
        // spacing checks.
        int gap = first.getLeft();

        assertTrue(gap > 0);
        // The space between the two tiles, the right margin and the row spacing all equal that
        // margin, and both tiles are the same width.
        assertEquals(gap, second.getLeft() - first.getRight());
        assertEquals(gap, grid.getWidth() - second.getRight());
        assertEquals(first.getWidth(), second.getWidth());
        assertEquals(first.getBottom() + gap, third.getTop());
    }

    @Test
    public void theCarouselsDotsFollowItsPagesAndAPageOpensItsCollection() throws Exception {
        AppWithChannel.start();
        RecyclerView carousel = AppWithChannel.list("1", "Videos (Large Thumbnail Carousel)");
        ViewPager pager = carousel.findViewById(R.id.vp_image);
        View dots = carousel.findViewById(R.id.view_dots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        // A dot counts as active when drawn in the primary item colour; the first page is active
        // at start.
        assertEquals(Arrays.asList(true, false, false), activeDots(dots));

        // false jumps without animation, so the dots update immediately.
        pager.setCurrentItem(2, false);
        assertEquals(Arrays.asList(false, false, true), activeDots(dots));

        // The list ignores taps during its first two seconds, so the test sleeps a little longer.
        Thread.sleep(2100); // taps in the first two seconds of a list are dropped
        // Each page view is tagged with its index; page 2 opens the third collection, whose tab id
        // is "22".
        pager.findViewWithTag(2).performClick();
        AppWithChannel.waitFor(() -> TabLayoutNavigator.getTheTopFragment().getView() != null);
        assertEquals("22", ((CollectionOrVideoTab) TabLayoutNavigator.getTheTopFragment()).getTabId());
    }

    private static List<Boolean> activeDots(View dots) {
        // The legacy canvas records draw calls, so the circle paints can be read back in drawing
        // order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
        dots.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Boolean> active = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // The order of the returned flags follows the order in which the dots were drawn.
            active.add(drawn.getDrawnCircle(i).paint.getColor() == GetPropertiesApp.getPrimaryItemHEX());
        }
        return active;
    }

    @Test
    public void theModularTabStacksEachCollectionOverItsItems() throws Exception {
        AppWithChannel.start();
        View modular = AppWithChannel.open(ModularTab.newInstance("12"), "modular");
        RecyclerView rows = modular.findViewById(R.id.recyclerView);

        // Each collection starts with a title row, followed by its items.
        assertEquals("Getting Started", ((TextView) rows.getChildAt(0).findViewById(R.id.labelTextView)).getText());
        assertTrue(AppWithChannel.hasText(rows.getChildAt(1), "Morning Stretch"));
        // three collections: a title row over its items each
        assertEquals(9, rows.getAdapter().getItemCount());
        // Only visible rows are bound, so the list is scrolled to the last row before looking for
        // the third collection.
        rows.scrollToPosition(8);
        AppWithChannel.waitFor(() -> AppWithChannel.hasText(rows, "Audio Sessions"));
        assertTrue(AppWithChannel.hasText(rows, "Guided Relaxation"));
    }

    @Test
    public void aSubNavItemWithoutATabLeavesNoGapInThePageTitles() throws Exception {
        MainActivity activity = AppWithChannel.start();
        TabItem missing = new TabItem();
        missing.setType("collection");
        missing.setChildId("999");
        Map<String, TabItem> collection = LVATabUtilities.vidAppTabs.get("10").getTabItems();
        // The unknown collection is listed first among the three sub-navigation items.
        SubNavViewPagerAdapter pages = new SubNavViewPagerAdapter(activity.getSupportFragmentManager(),
                Arrays.asList(missing, collection.get("20"), collection.get("21")), null);

        // The item without a tab is dropped, so the two remaining items take pages 0 and 1 with no
        // empty title between them.
        assertEquals(2, pages.getCount());
        assertEquals("Getting Started", pages.getPageTitle(0));
        assertEquals("Yoga Flow", pages.getPageTitle(1));
    }
}
