/*
 * Filters a tab's item list before it is shown, keeping only items that can be opened.
 */
package com.brideno.helper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;

import java.util.ArrayList;
import java.util.List;

public class Helper {
    /**
     * Drops the collection items whose tab is not among the loaded tabs.
     */
    public static List<TabItem> removeInValidTab(List<TabItem> tabItems) {
        // Always a new list, even for null input, so callers can change it without touching the
        // tab's own list.
        List<TabItem> validItems = new ArrayList<>();
        if (tabItems == null) {
            return validItems;
        }
        for (TabItem tabItem : tabItems) {
            // Items that are not collections are always kept; order is preserved.
            if (!tabItem.isCollection() || LVATabUtilities.vidAppTabs.get(tabItem.getChildId()) != null) {
                validItems.add(tabItem);
            }
        }
        return validItems;
    }
}
