package com.brideno.refactor.download;

import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * General download operations.
 */
public interface BaseDownloader {

    /**
     * @return whether the resource has been downloaded.
     */
    boolean hasDownloaded(IParamDownload paramDownload);

    /**
     * @param paramDownload maybe video, resource or anything.
     * @return the downloaded file.
     */
    File getDownloadFile(IParamDownload paramDownload);

    /**
     * @return the download status of the resource.
     */
    DownloadStatus getDownloadStatus(IParamDownload paramDownload);

    /**
     * Start to download
     * @return true if the download started.
     */
    boolean startDownload(IParamDownload paramDownload);

    /**
     * @return true if the downloaded resource was deleted.
     */
    boolean deleteDownloaded(IParamDownload paramDownload);

    /**
     * @return true if the download was cancelled.
     */
    boolean cancelDownload(IParamDownload paramDownload);
}
