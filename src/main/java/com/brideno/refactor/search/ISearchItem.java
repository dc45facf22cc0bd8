/*
 * Read-only view of a searchable item: its text fields, visibility and purchase flags, duration,
 * and tag string.
 */
package com.brideno.refactor.search;

public interface ISearchItem {

    String getTitle();

    String getSubtitle();

    String getDescription();

    boolean isSectionHeader();

    boolean isAccessibleInApp();

    boolean isPublished();

    boolean isPurchased();

    boolean isCollection();

    boolean isMainTab();

    int getDuration();

    String getTag();
}
