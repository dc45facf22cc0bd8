/*
 * Resolves an entry's child id against the shared LVATabUtilities maps: to a Tab when the type is
 * "collection" or "tab", and to a Video otherwise. From that target it derives the display text,
 * the thumbnail and the file-type checks. A target that is not loaded gives "" or false instead of
 * throwing. Entries sort by numeric position, and Video reuses the same position parsing for its
 * own ordering.
 */
package com.brideno.core;

import com.brideno.helper.TextResourceProvider;

/**
 * An entry of a tab: it points by child id at a video, or at a tab or collection.
 */
public class TabItem extends CoreTabItem {

    /**
     * Orders by numeric position; a position that is not a number counts as 0.
     */
    @Override
    public int compareTo(TabItem other) {
        return comparePositions(getPosition(), other.getPosition());
    }

    /**
     * Also used by Video.compareTo. For example, "3" against "12" compares 3 with 12 and gives a
     * negative result, while "" against "-1" compares 0 with -1 and gives a positive one.
     */
    static int comparePositions(String left, String right) {
        return Integer.compare(parsePosition(left), parsePosition(right));
    }

    private static int parsePosition(String position) {
        try {
            // Null, empty and non-numeric strings all become 0, so they sort level with a real
            // "0".
            return Integer.parseInt(position);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isPurchased() {
        // Looked up by the entry's own type and child id, not through the resolved target.
        return Utilities.isItemPurchased(getType(), getChildId());
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(getType(), getChildId());
    }

    @Override
    public String getItemId() {
        return getChildId();
    }

    public boolean isCollection() {
        // This check is case-sensitive, unlike the other type checks here, so an entry typed
        // "Collection" resolves as a video.
        return getType().equals("collection") || getType().equals("tab");
    }

    public Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(getChildId());
    }

    public Tab getTab() {
        return LVATabUtilities.vidAppTabs.get(getChildId());
    }

    /**
     * The tab or video this entry points at, or null when it is not loaded.
     */
    public IItem getItem() {
        return isCollection() ? getTab() : getVideo();
    }

    /**
     * A section header row: the entry itself, or the video it points at, has type "sectionheader".
     */
    public boolean isSectionHeader() {
        Video video = getVideo();
        // The header flag can come from either side, so a video-type entry that points at a header
        // video also counts.
        return getType().equalsIgnoreCase("sectionheader") || (video != null && video.isSectionHeader());
    }

    public String getThumbnailURI(String size) {
        IItem item = getItem();
        return item != null ? item.getThumbnailURI(size) : "";
    }

    public String getItemNameOrTitle() {
        IItem item = getItem();
        // A tab gives its name and a video its title; a target that is not loaded gives "".
        if (item instanceof Tab) {
            return ((Tab) item).getName();
        }
        return item != null ? ((Video) item).getTitle() : "";
    }

    /**
     * A video's running time, or a collection's number of entries with the videos label.
     */
    public String getRunningTimeOrNumberOfItemsInSubTabs() {
        Video video = getVideo();
        if (!isCollection()) {
            return video != null ? video.getVideoEntryTimeText() : "";
        }
        Tab tab = getTab();
        if (tab == null) {
            return "";
        }
        // Counts every entry of the target tab, including entries that purchase filtering would
        // hide. The label is chosen with count > 1, so 0 and 1 both pass false. For example, 3
        // entries give "3" followed by the label chosen with true.
        int count = tab.getTabItems() != null ? tab.getTabItems().size() : 0;
        return count + TextResourceProvider.getLabelCollectionVideos(count > 1);
    }

    public boolean isPdfFile() {
        Video video = getVideo();
        return video != null && video.isPdfFile();
    }

    public boolean isPdfType() {
        Video video = getVideo();
        return video != null && video.getType().equalsIgnoreCase("pdf");
    }

    public boolean isPngType() {
        Video video = getVideo();
        return video != null && video.getType().equalsIgnoreCase("png");
    }

    /**
     * A collection whose tab is a web page (template "Website", id 5).
     */
    public boolean isWebViewCollection() {
        Tab tab = getTab();
        return isCollection() && tab != null
                && (tab.getTemplateName().equals("Website") || tab.getTemplateId().equals("5"));
    }

    public boolean isPivotShareCarousel() {
        return getType().equalsIgnoreCase("carousel");
    }

    public boolean isPivotShareFeatureCollection() {
        return getType().equalsIgnoreCase("feature");
    }
}
