/*
 * Sorts a tab's template name into grid or one-row-per-item layout by exact, case-sensitive string
 * match.
 */
package com.brideno.config;

/**
 * Layout family of a tab template: tiles in a grid, or one row per item.
 */
public class TabConfig {
    /**
     * Any other name, null included, gets false from both methods, so callers need a fallback of
     * their own.
     */
    public static boolean isGridLayoutDisplay(String templateName) {
        return "Videos (Tile View)".equals(templateName)
                || "Videos (Tile View - Title Below)".equals(templateName)
                || "Videos (Landscape Tile View)".equals(templateName);
    }

    public static boolean isLinearLayoutDisplay(String templateName) {
        return "Videos (Small Thumbnails)".equals(templateName)
                || "Videos (Collection Details Small Thumbnail)".equals(templateName);
    }
}
