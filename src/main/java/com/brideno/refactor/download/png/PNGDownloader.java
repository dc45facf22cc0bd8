/*
 * Handles downloaded images as a singleton in the same shape as the PDF handler: running tasks sit
 * in the inherited downloadFileAsyncs map keyed by download id, files go to an image directory
 * chosen by the parent id, and names come from the URL's last path segment, with a "temp_" prefix
 * for the temporary file. PhotoViewer registers callbacks here and starts downloads, and PNGTask
 * removes its map entry when it finishes.
 */
package com.brideno.refactor.download.png;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

public class PNGDownloader extends BaseHandleDownloader {

    private static final PNGDownloader instance = new PNGDownloader();

    public static PNGDownloader getInstance() {
        return instance;
    }

    @Override
    public boolean cancelDownload(IParamDownload param) {
        // The map entry is removed only when a task that was not yet cancelled is found; the
        // method returns true in every case.
        DownloadFileAsync downloadAsync = downloadFileAsyncs.get(param.getDownloadId());
        if (downloadAsync != null && !downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
            downloadFileAsyncs.remove(param.getDownloadId());
        }
        return true;
    }

    @Override
    public File createdRealFile(IParamDownload param) {
        return createFile(getRealNameFile(param.getUrlPlay()), getDirStorage(param));
    }

    @Override
    public File createdTempFile(IParamDownload param) {
        return createFile(getTempNameFile(param.getUrlPlay()), getDirStorage(param));
    }

    @Override
    public boolean deleteDownloaded(IParamDownload param) {
        if (param == null) {
            return false;
        }
        // The file handle is taken first and deleted last, after the saved status is cleared and
        // the cancel event is sent; the result is true only if the file existed and was deleted.
        File pngFile = getDownloadFile(param);
        DownloadSharePreferences.getInstance().removeResource(param.getDownloadId());
        LVADownloadManager.getInstance().triggerDownloadCanceled(param);
        return pngFile.exists() && pngFile.delete();
    }

    @Override
    public String getDirStorage(IParamDownload param) {
        // Images with the same parent id share one directory, so two URLs ending in the same file
        // name map to one file.
        return Config.getBasePathDownloadedImage(param.getParentId());
    }

    @Override
    public File getDownloadFile(IParamDownload param) {
        return getFile(getRealNameFile(param.getUrlPlay()), getDirStorage(param));
    }

    @Override
    public DownloadStatus getDownloadStatus(IParamDownload param) {
        // The running-task check keys on download id, matching how tasks are cancelled.
        if (downloadFileAsyncs.get(param.getDownloadId()) != null) {
            return DownloadStatus.DOWNLOADING;
        } else if (hasDownloaded(param)) {
            return DownloadStatus.DOWNLOADED;
        } else {
            // Reached only with no running task and no file: a saved "waiting" reads as
            // DOWNLOADING, any other non-empty value as DOWNLOADED, and null or empty as PENDING.
            String status = DownloadSharePreferences.getInstance().getStatusResource(param.getDownloadId());
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("waiting")) {
                    return DownloadStatus.DOWNLOADING;
                } else {
                    return DownloadStatus.DOWNLOADED;
                }
            }
            return DownloadStatus.PENDING;
        }
    }

    @Override
    protected DownloadFileAsync getDownloadTask(IParamDownload param) {
        return new PNGTask(param);
    }

    @Override
    public String getExtension() {
        return "";
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return getFile(getTempNameFile(param.getUrlPlay()), getDirStorage(param));
    }

    @Override
    public boolean hasDownloaded(IParamDownload param) {
        File pngFile = getDownloadFile(param);
        return pngFile != null && pngFile.exists();
    }

    private String getRealNameFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // For "img/photo.png" the name is "photo.png" and the temp name "temp_photo.png";
        // String.split drops trailing empty segments, so "img/dir/" yields "dir".
        String array[] = url.split("/");
        String fileName = array[array.length - 1];
        return fileName;
    }

    private String getTempNameFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String array[] = url.split("/");
        String fileName = array[array.length - 1];
        return "temp_" + fileName;
    }
}
