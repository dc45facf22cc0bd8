/*
 * Picks the list adapter for a tab from an exact template display name and hands back every result
 * as the shared BaseAdapter type. The shorter overloads fill in defaults and then go through the
 * six-argument method. The two horizontal-scroll templates also look at the tab's contents: a tab
 * that contains video and is not an items tab gets the details large-thumbnail layout instead. Any
 * name the switch does not list falls back to the generic CollectionOrVideoAdapter.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;

public class CollectionOrVideoAdapterFactory {
    /**
     * Callers that have no horizontal-collection context use this overload; it passes false, so a
     * horizontal adapter built through it gets setAdaptive(false).
     */
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton,
                                                                       FexiableSetupTabItemHandler fexiableSetupTabItemHandler, String templateName){
        return getAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler, templateName, false);
    }
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton,
                                                                       FexiableSetupTabItemHandler fexiableSetupTabItemHandler, String templateName, boolean isCollectionHorizontal){
        // A Java switch on a String needs a non-null value, so a null templateName throws
        // NullPointerException instead of reaching default. Matching is exact and case-sensitive,
        // so a name with different spacing or casing also falls to default.
        switch (templateName) {
            case "Videos (Large Thumbnail Carousel)":
                return new CarouselAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);
            case "Videos (Horizontal Scroll)":
                // A tab that holds video and is not an items tab is shown with the details
                // large-thumbnail layout. On that path isCollectionHorizontal is ignored, because
                // that adapter has no setAdaptive call.
                if (lvaTab.isContainVideo() && !lvaTab.isItems()) {
                    return new DetailsLargeThumbnailNoButtonAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

                }
                else {
                    // The variable is declared as the base type, so a cast is needed to reach
                    // setAdaptive before the adapter is returned.
                    BaseAdapter<TabItem, BaseHolder<TabItem>> horizontalAdapter = new VideosHorizontalScrollAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);
                    ((VideosHorizontalScrollAdapter)horizontalAdapter).setAdaptive(isCollectionHorizontal);
                    return horizontalAdapter;
                }
            case "Videos (Collection Details Horizontal Scroll)":
                // Uses the same test and fallback as the plain horizontal-scroll template above,
                // but the else branch builds the collection-details variant.
                if (lvaTab.isContainVideo() && !lvaTab.isItems()) {

                    return new DetailsLargeThumbnailNoButtonAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);
                }
                else {
                    BaseAdapter<TabItem, BaseHolder<TabItem>>  horizontalAdapter = new VideosCollectionDetailsHorizontalScrollAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);
                    ((VideosCollectionDetailsHorizontalScrollAdapter)horizontalAdapter).setAdaptive(isCollectionHorizontal);
                    return horizontalAdapter;
                }
            case "Videos (Small Thumbnails)":
                return new VideoSmallThumbnailsAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Large Thumbnails Transparent Label)":
                return new VideoLargeThumbnailTransparentLabelAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Large Thumbnails Top Title)":
                return new VideosLargeThumbnailsTopTitleAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Tile View)":
                return new VideosTileViewAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Landscape Tile View)":
                return new VideosLandscapeTileViewAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Large Thumbnails With Button)":
                return new VideosLargeThumbnailsWithButtonAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Large Thumbnails No Button)":
                return new VideosLargeThumbnailsNoButtonAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Large Thumbnails With Button), No Title":
                return new VideoLargeThumbnailsWithButtonNoTitleAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Tile View - Title Below)":
                return new TileWithTitleBelowAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            // Both horizontal templates above can also end up here when their video-only condition
            // holds.
            case "Videos (Collection Details Large Thumbnail No Button)":
                return new DetailsLargeThumbnailNoButtonAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Collection Details Large Thumbnail With Button)":
                return new DetailsLargeThumbnailWithButtonAdapter(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

            case "Videos (Collection Details Small Thumbnail)":
                return new VideoCollectionDetailsSmallThumbnail(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);


            // The fallback constructor takes no click handler at all, unlike every named template.
            default:
                return new CollectionOrVideoAdapter(inflater, lvaTab, colorTextButton);
        }
    }

    /**
     * Calls the full method with a null handler and isCollectionHorizontal false, so every adapter
     * built through this overload gets a null handler.
     */
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton,
                                                                       String templateName){
        
        return getAdapter(inflater, lvaTab, colorTextButton, null, templateName , false);

    }
    
}
