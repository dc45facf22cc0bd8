/*
 * Six events a single download task raises: completion, three kinds of failure, waiting and
 * progress.
 */
package com.brideno.refactor.handler.download;

/**
 * What a download task reports to its handler; progress comes as the last reported value and the
 * new one.
 */
public interface IDownloadCallback {

    void onCompleted();

    void onErrorInternet();

    void onErrorNoSpaceLeft();

    void onFailed();

    void onPending();

    void onProgress(int progressPrev, int progressNow);
}
