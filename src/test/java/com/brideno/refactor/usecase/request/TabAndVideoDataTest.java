/*
 * Feeds hand-built API JSON to the tab and video use cases and checks the model they produce. The
 * builders make chapters, videos, tab items and tabs with fixed keys, and each parse helper runs
 * the background handler through an RxJava emitter and blocks for its first value. The parsed tabs
 * go into the static LVATabUtilities maps, which the item lookup and the product rules read. setUp
 * clears those maps so tests do not share state.
 */
package com.brideno.refactor.usecase.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brideno.core.Chapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.ProductItem;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The API's tab and video JSON, parsed by the use cases into the model, gives the order and
 * contents the screens and the purchase rules read.
 */
@RunWith(RobolectricTestRunner.class)
public class TabAndVideoDataTest {

    /**
     * LVATabUtilities holds static state that lives for the whole test run. Resetting the app id
     * and data source and clearing both maps keeps one test's tabs from resolving in another.
     */
    @Before
    public void setUp() {
        LVATabUtilities.appId = "Demo";
        LVATabUtilities.dataSource = "VidApp";
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
    }

    /**
     * All chapters belong to video 101 of app Demo. Position and entry time are strings, as in the
     * API's JSON.
     */
    private static JSONObject chapter(String id, String position, String title, String entryTime) throws Exception {
        return new JSONObject().put("ChapterId", id).put("AppId", "Demo").put("VideoId", "101")
                .put("Title", title).put("VideoEntryTime", entryTime).put("Position", position);
    }

    private static JSONObject video(String id, JSONArray chapters) throws Exception {
        // Each video gets empty files, resources and thumbnails, and every other listed field is
        // an empty string, so videos differ only by id and chapters.
        JSONObject video = new JSONObject().put("Files", new JSONArray()).put("Chapters", chapters)
                .put("Resources", new JSONArray()).put("Thumbnails", new JSONObject()).put("VideoId", id);
        for (String key : new String[]{"Tag", "AppId", "OriginalFilename", "Title", "Subtitle", "Description",
                "ThumbnailSource", "PreviewVideoId", "DurationSeconds", "ProductId", "VimeoId", "Status",
                "DataSource", "SourceId", "Type"}) {
            video.put(key, "");
        }
        return video;
    }

    private static JSONObject item(String childId, String type, String position) throws Exception {
        // Every item sits in tab 20 with the VidApp data source. The five numeric exercise fields
        // are set to 0.
        JSONObject item = new JSONObject().put("TabId", "20").put("ChildId", childId).put("Type", type)
                .put("Position", position).put("DataSource", "VidApp").put("Category", "").put("SubType", "");
        for (String key : new String[]{"PreExerciseCountInDuration", "AlottedDuration", "RestTime", "IsAlternate", "RepNumber"}) {
            item.put(key, 0);
        }
        return item;
    }

    private static JSONObject tab(String id, JSONArray items) throws Exception {
        JSONObject tab = new JSONObject().put("TabId", id).put("Items", items)
                .put("Properties", new JSONObject()).put("Thumbnails", new JSONObject());
        for (String key : new String[]{"PreviewVideoId", "AppId", "Name", "TemplateId", "Icon", "IsMainTab",
                "Position", "ThumbnailSource", "Subtitle", "Description", "Type", "DataSource", "SourceType",
                "SourceId", "TemplateName"}) {
            tab.put(key, "");
        }
        return tab;
    }

    private static GettingVideoData parseVideos(JSONArray response) {
        GettingVideoDataUseCase useCase = new GettingVideoDataUseCase();
        // The handler emits through the emitter it is given. blockingFirst waits for that first
        // value on the test thread and throws if the stream completes without one.
        return Observable.<GettingVideoData>create(e -> useCase.handleResponseOnBackgroundForOnline(response, e)).blockingFirst();
    }

    private static GettingTabData parseTabs(JSONArray response) {
        GettingTabDataUseCase useCase = new GettingTabDataUseCase();
        return Observable.<GettingTabData>create(e -> useCase.handleResponseOnBackgroundForOnline(response, e)).blockingFirst();
    }

    @Test
    public void aVideosChaptersComeInPositionOrderWithTheirSeekTimes() throws Exception {
        // Positions 3, 1, 2 are given out of order, so the list only comes out as Warm up, Flow,
        // Cool down if it is sorted by Position.
        JSONArray chapters = new JSONArray().put(chapter("7", "3", "Cool down", "600"))
                .put(chapter("8", "1", "Warm up", "0")).put(chapter("9", "2", "Flow", "65"));
        Video video = parseVideos(new JSONArray().put(video("101", chapters))).getVidAppVideos().get("101");

        List<String> titles = new ArrayList<>();
        for (Chapter chapter : video.getChapterList()) {
            titles.add(chapter.getTitle());
        }
        assertEquals(java.util.Arrays.asList("Warm up", "Flow", "Cool down"), titles);
        Chapter flow = video.getChapterList().get(1);
        // Entry time 65 seconds is shown as minutes and seconds: 65 is 1 minute 5 seconds, giving
        // "01:05".
        assertEquals("01:05", flow.getVideoEntryTimeText());
        // the players seek in milliseconds
        assertEquals("65000", flow.getVideoEntryTime());
    }

    @Test
    public void aTabListsItsEntriesInNumericPositionOrder() throws Exception {
        // Positions "10", "2" and "1" sort numerically to 1, 2, 10, giving 21, 102, 101. A string
        // sort would give "1", "10", "2", which is 21, 101, 102.
        JSONArray items = new JSONArray().put(item("101", "video", "10")).put(item("102", "video", "2"))
                .put(item("21", "collection", "1"));
        GettingTabData data = parseTabs(new JSONArray().put(tab("20", items)).put(tab("21", new JSONArray())));
        // Tab 21 is parsed alongside tab 20 and stored, so the collection item can resolve to it.
        LVATabUtilities.vidAppTabs.putAll(data.getVidAppTabs());

        List<TabItem> list = LVATabUtilities.vidAppTabs.get("20").getItemList();
        List<String> childIds = new ArrayList<>();
        for (TabItem tabItem : list) {
            childIds.add(tabItem.getChildId());
        }
        assertEquals(java.util.Arrays.asList("21", "102", "101"), childIds);
        assertTrue(list.get(0).isCollection());
        // assertSame checks the item points at the stored tab object itself, not at a copy.
        assertSame(LVATabUtilities.vidAppTabs.get("21"), list.get(0).getItem());
    }

    @Test
    public void aProductForACollectionCoversTheVideosInIt() throws Exception {
        JSONArray items = new JSONArray().put(item("101", "video", "1")).put(item("102", "video", "2"));
        // The collection's tab must be in vidAppTabs for the product to see which videos it holds.
        LVATabUtilities.vidAppTabs.putAll(parseTabs(new JSONArray().put(tab("20", items))).getVidAppTabs());
        ProductItem collection = new ProductItem();
        collection.setType("collection");
        collection.setChildId("20");
        Product course = new Product();
        course.setProductId("Course");
        // The product holds only a collection item for tab 20 and no direct video items.
        course.setProductItems(Collections.singletonMap("20", collection));

        assertTrue(course.includesItem("collection", "20"));
        // Video 102 is covered through tab 20's items, and 103 is not in the tab, so it is not
        // covered.
        assertTrue(course.includesItem("video", "102"));
        assertFalse(course.includesItem("video", "103"));
    }
}
