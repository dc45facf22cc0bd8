/*
 * Enumerates the states a downloader reports for one downloadable item.
 */
package com.brideno.refactor.download.data;

public enum DownloadStatus {
    DOWNLOADED, DOWNLOADING, PENDING, UNKNOWN, ERROR
}
