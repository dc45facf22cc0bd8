/*
 * Common view of tabs and videos, so lists and purchase screens can treat either by id, type,
 * source and thumbnail size.
 */
package com.brideno.core;

/**
 * What screens need of a tab or a video alike: ids, type, thumbnail and the comment rule.
 */
public interface IItem {

    String getItemId();

    String getType();

    String getSourceId();

    String getDataSource();

    boolean isCollection();

    boolean canWriteComments();

    String getThumbnailURI(String size);
}
