/*
 * Builds request bodies for watchlist or favorites calls and maps browse responses back to cached
 * Video or Tab objects. All lookups read the static vidAppVideos and vidAppTabs maps on
 * LVATabUtilities. The resolver methods try several ids in turn and return the first hit, or null
 * when every id misses.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.BrowseResponse;

public class WatchlistAndFavoriteHelper {
	
	public static BrowseBody getBody(String itemId, boolean isWatchlistReponse) {
		
		BrowseBody body = new BrowseBody();
		body.itemId = itemId;
		// Videos are checked before tabs, so an id present in both maps is sent as a video.
		Video video = LVATabUtilities.vidAppVideos.get(body.itemId);
		if (video != null) {
			body.itemType = video.getType();
			body.dataSource = video.getDataSource();
			body.sourceItemId = video.getSourceId();
			// For VHX watchlist requests the source id fills both video id fields. In every other
			// case the internal video id is used and sourceVideoId stays unset.
			if (LVATabUtilities.getDataSource().equals("VHX") && isWatchlistReponse) {
				body.videoId = video.getSourceId();
				body.sourceVideoId = video.getSourceId();
			}
			else
				body.videoId = video.getVideoId();
			
		} else {
			// If the id is in neither map, the body carries only the item id, the optional URL and
			// the token.
			Tab tab = LVATabUtilities.vidAppTabs.get(body.itemId);
			if (tab != null) {
				body.itemType = tab.getType();
				body.dataSource = tab.getDataSource();
				body.sourceItemId = tab.getSourceId();
			}
		}
		
		// Only one custom URL field is set, chosen by the flag. An empty property leaves that
		// field unset.
		if( isWatchlistReponse ) {
			String url = LVATabUtilities.getAppProperty( "CustomWatchlistURL" );
			if( !TextUtils.isEmpty( url )){
				body.customWatchlistURL = url;
			}
		} else {
			String url = LVATabUtilities.getAppProperty( "CustomFavoritesURL" );
			if( !TextUtils.isEmpty( url ) ) {
				body.customFavoritesURL = url;
			}
		}

		String accessToken = SharedPreferences.getAccessToken();
		if (!TextUtils.isEmpty(accessToken))
			body.accessToken = accessToken;
		
		return body;
	}

    /**
     * The type must match "collection" or "tab" as a whole string in any case: "Collection"
     * resolves as a tab, but "collections" is looked up as a video. An empty type tries video
     * first, then tab.
     */
    public static IItem getItem(BrowseResponse browseResponse) {
        IItem item1;
        if(!TextUtils.isEmpty(browseResponse.itemType)) {
            if (browseResponse.itemType.toLowerCase().matches("collection|tab")) {
                item1 = getTab(browseResponse);
            } else {
                item1 = getVideo(browseResponse);
            }
        } else {
            item1 = getVideo(browseResponse);
            if (item1 == null) {
                item1 = getTab(browseResponse);
            }
        }
        return item1;
    }

    /**
     * A non-empty type gets a direct lookup by itemId in the matching map before the full getItem
     * chain runs.
     */
    public static IItem getItemWithItemIdIsHighPriority(BrowseResponse browseResponse) {
        IItem item1;
        if(!TextUtils.isEmpty(browseResponse.itemType)) {
            if (browseResponse.itemType.toLowerCase().matches("collection|tab")) {
                item1 = LVATabUtilities.vidAppTabs.get(browseResponse.itemId);
            } else {
                item1 = LVATabUtilities.vidAppVideos.get(browseResponse.itemId);
            }
            if(item1 == null)
                item1 = getItem(browseResponse);
        } else {
            item1 = getVideo(browseResponse);
            if (item1 == null) {
                item1 = getTab(browseResponse);
            }
        }
        return item1;
    }

   /**
    * The lookup tries itemId, then sourceItemId used as a tab key, then the tab id that Utilities
    * maps from sourceItemId.
    */
   public static Tab getTab(BrowseResponse browseResponse) {

        String tabId = browseResponse.itemId;

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab == null) {

            tabId = String.valueOf(browseResponse.sourceItemId);
            tab = LVATabUtilities.vidAppTabs.get(tabId);

        }
        if (tab == null) {

            tabId = Utilities.getTabIdFromSourceId(browseResponse.sourceItemId);
            tab = LVATabUtilities.vidAppTabs.get(tabId);

        }
       return tab;
    }

   /**
    * The lookup tries itemId, then videoId, then the ids that Utilities maps from sourceVideoId
    * and from sourceItemId. String.valueOf turns a null id into the text "null", which is then
    * used as a key.
    */
   public static Video getVideo(BrowseResponse browseResponse) {

        String videoId = browseResponse.itemId;


        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {

            videoId = String.valueOf(browseResponse.videoId);
            video = LVATabUtilities.vidAppVideos.get(videoId);

        }
        if (video == null) {
            videoId = Utilities.getVideoIdFromSourceId(String.valueOf(browseResponse.sourceVideoId));
            video = LVATabUtilities.vidAppVideos.get(videoId);

        }
        if (video == null) {

            videoId = Utilities.getVideoIdFromSourceId(browseResponse.sourceItemId);
            video = LVATabUtilities.vidAppVideos.get(videoId);

        }
       return video;
    }
}
