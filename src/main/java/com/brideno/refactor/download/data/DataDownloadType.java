/*
 * Kinds of download item, as returned by IParamDownload.getDataDownloadType.
 */
package com.brideno.refactor.download.data;

/**
 * What a download is: a video, a resource attached to a parent item, or a whole collection.
 */
public enum DataDownloadType {
    VIDEO, RESOURCE, COLLECTION
}
