/*
 * Points the mp3 downloader at a directory chosen by each item's parent id; most overrides forward
 * to Mp3Downloader, whose path helpers call getDirStorage and so pick up this directory.
 */
package com.brideno.refactor.download.mp3;

import com.brideno.helper.Config;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

class RefactorMp3Downloader extends Mp3Downloader {
    @Override
    public boolean cancelDownload(IParamDownload paramDownload) {
        return super.cancelDownload(paramDownload);
    }

    @Override
    public File createdRealFile(IParamDownload paramDownload) {
        return super.createdRealFile(paramDownload);
    }

    @Override
    public File createdTempFile(IParamDownload paramDownload) {
        return super.createdTempFile(paramDownload);
    }

    @Override
    public boolean deleteDownloaded(IParamDownload paramDownload) {
        // On an Mp3DownloaderAdapter, getDownloadFile is the adapter's version, which first moves
        // any old-directory file here; the false result is ignored by the adapter.
        File file = getDownloadFile(paramDownload);
        if (file.exists())
            file.delete();
        file = getTempFile(paramDownload);
        if (file.exists())
            file.delete();
        return false;
    }

    @Override
    public String getDirStorage(IParamDownload paramDownload) {
        // Each parent id gets its own directory.
        return Config.getNewPathDownloadedMp3(paramDownload.getParentId());
    }

    @Override
    public File getDownloadFile(IParamDownload paramDownload) {
        // Builds the path straight from this class's directory, so the adapter's super call
        // reaches it without looking in the old directory.
        File file = getFile(paramDownload.getDownloadId() + getExtension(), getDirStorage(paramDownload));
        return file;
    }

    @Override
    public String getExtension() {
        return super.getExtension();
    }

    @Override
    public File getTempFile(IParamDownload paramDownload) {
        return super.getTempFile(paramDownload);
    }

    @Override
    public boolean hasDownloaded(IParamDownload paramDownload) {
        // Always false here; the adapter overrides it with a real file check.
        return false;
    }

    @Override
    public boolean startDownload(IParamDownload paramDownload) {
        return super.startDownload(paramDownload);
    }
}
