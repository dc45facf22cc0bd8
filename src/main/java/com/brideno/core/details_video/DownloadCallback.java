/*
 * Receives one download's progress as a percent, and then either a failure message or completion.
 * getCallbackId ties the callback to its item.
 */
package com.brideno.core.details_video;

/**
 * A screen that follows one download: the downloaders hand progress and the result to the
 * callback whose id matches the item being downloaded.
 */
public interface DownloadCallback {

    void onDownloadProgress(int percent);

    void onFailed(String message);

    void onCompleted();

    String getCallbackId();
}
