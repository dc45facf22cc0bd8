/*
 * Screen-side counterpart of IDownloadCallback, with one progress value instead of previous and
 * current.
 */
package com.brideno.refactor.handler.download;

/**
 * What a screen hears of a group download: the whole group's progress in percent and its result.
 */
public interface IUIDownloadStatusCallback {

    void onProgress(int progress);

    void onCompleted();

    void onErrorInternet();

    void onErrorNoSpaceLeft();

    void onFailed();

    void onPending();
}
