/*
 * Contract that a download item implements, so download code can store and name the item without
 * knowing its class.
 */
package com.brideno.refactor.download.data;

/**
 * What a downloader needs of an item: its id, the parent it is stored under, its title and URL.
 */
public interface IParamDownload {

    DataDownloadType getDataDownloadType();

    String getDownloadId();

    String getParentId();

    String getTitle();

    String getUrlPlay();
}
