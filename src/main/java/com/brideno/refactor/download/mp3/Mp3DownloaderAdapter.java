/*
 * Bridges the old and new mp3 directories: a plain Mp3Downloader resolves old paths, while
 * inherited methods use the per-parent directory. Looking up a finished file first moves an old
 * copy into the new directory, and deletion clears both locations.
 */
package com.brideno.refactor.download.mp3;

import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

class Mp3DownloaderAdapter extends RefactorMp3Downloader {
    /**
     * Plain instance whose paths resolve in the old mp3 directory.
     */
    private Mp3Downloader mp3Downloader = new Mp3Downloader();

    Mp3DownloaderAdapter() {
    }

    private File moveToNewPath(File temp, IParamDownload paramDownload) {
        File newFile = createdRealFile(paramDownload);
        temp.renameTo(newFile);
        return newFile;
    }

    @Override
    public boolean deleteDownloaded(IParamDownload paramDownload) {
        mp3Downloader.deleteDownloaded(paramDownload);
        super.deleteDownloaded(paramDownload);
        if (getLayout(paramDownload.getDownloadId()) != null)
            getLayout(paramDownload.getDownloadId()).updatePending();
        return true;
    }

    @Override
    public File getDownloadFile(IParamDownload paramDownload) {
        // Side effect: any status check, including hasDownloaded, moves an old-location file into
        // the new directory before answering.
        File newFile = mp3Downloader.getDownloadFile(paramDownload);
        if (newFile.exists())
            return moveToNewPath(newFile, paramDownload);
        else return super.getDownloadFile(paramDownload);
    }

    /**
     * Restores the file-exists check, since the direct parent's version returns false.
     */
    @Override
    public boolean hasDownloaded(IParamDownload paramDownload) {
        File realFile = getDownloadFile(paramDownload);
        return realFile != null && realFile.exists();
    }
}
