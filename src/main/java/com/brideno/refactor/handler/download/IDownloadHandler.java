package com.brideno.refactor.handler.download;

/**
 * A handler that runs a group of download tasks.
 */
public interface IDownloadHandler {
}
