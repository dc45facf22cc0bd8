/*
 * Gson-mapped record of a browsed or played item, built either from an item object plus a
 * timestamp or from a bare video id, and sorted newest first by that timestamp.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;

public class BrowseResponse implements Comparable<BrowseResponse> {


    @SerializedName("Id")
    public long id;

    @SerializedName("VideoId")
    public String videoId;

    @SerializedName("Title")
    public String title;


    @SerializedName("DataSource")
    public String dataSource;

    @SerializedName("SourceVideoId")
    public String sourceVideoId;

    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("SourceItemId")
    public String sourceItemId;

    /**
     * The date is stored in id, which compareTo sorts on. Video fields are set only for
     * non-collection items, so a collection keeps videoId and sourceVideoId null.
     */
    public BrowseResponse(IItem item, long date) {
        itemId = item.getItemId();
        itemType = item.getType();
        id = date;

        if (!item.isCollection()) {
            videoId = item.getItemId();
            sourceVideoId = item.getSourceId();
        }

        sourceItemId = item.getSourceId();
        dataSource = item.getDataSource();
    }

    /**
     * All four id fields get the same value. itemType stays null unless the id is a key in
     * LVATabUtilities.vidAppVideos.
     */
    public BrowseResponse(String videoId) {
        this.videoId = videoId;
        sourceVideoId = videoId;
        this.itemId = videoId;
        this.sourceItemId = videoId;
        if (LVATabUtilities.vidAppVideos.get(videoId) != null) {
            itemType = "video";
        }
    }

    @Override
    public int compareTo(BrowseResponse o) {
        // The arguments are reversed so larger ids sort first; ids 5 and 9 order as 9, 5.
        return Long.compare(o.id, id);
    }
}
