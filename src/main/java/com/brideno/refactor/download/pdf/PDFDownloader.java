/*
 * Handles PDF downloads as a singleton, keeping running tasks in the inherited downloadFileAsyncs
 * map keyed by download id and storing files in a directory chosen by the parent id. The final and
 * temporary file names both come from the URL's last path segment, the temporary one with a
 * "temp_" prefix, so both files sit in one directory. Status comes from the task map first, then
 * the file on disk, then a status saved in DownloadSharePreferences.
 */
package com.brideno.refactor.download.pdf;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

public class PDFDownloader extends BaseHandleDownloader {

    private static final PDFDownloader instance = new PDFDownloader();

    public static PDFDownloader getInstance() {
        return instance;
    }

    @Override
    public boolean cancelDownload(IParamDownload param) {
        // Cancels the running task unless it is already cancelled, and drops its map entry
        // whenever one exists, so a later status check no longer sees it as downloading.
        DownloadFileAsync downloadAsync = downloadFileAsyncs.get(param.getDownloadId());
        if (downloadAsync != null) {
            if (!downloadAsync.isCancelled()) {
                downloadAsync.cancel(true);
            }
            downloadFileAsyncs.remove(param.getDownloadId());
        }
        return false;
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
        // Removes the file if present, then the saved resource status, then tells the download
        // manager the download was cancelled.
        File pdfFile = getDownloadFile(param);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        DownloadSharePreferences.getInstance().removeResource(param.getDownloadId());
        LVADownloadManager.getInstance().triggerDownloadCanceled(param);
        return false;
    }

    @Override
    public String getDirStorage(IParamDownload param) {
        return Config.getPathStorageDownloadedPdf(param.getParentId());
    }

    @Override
    public File getDownloadFile(IParamDownload param) {
        return getFile(getRealNameFile(param.getUrlPlay()), getDirStorage(param));
    }

    @Override
    public DownloadStatus getDownloadStatus(IParamDownload param) {
        // Order matters: a running task wins over a file on disk, and the saved status is read
        // only when neither exists; a saved "waiting" gives DOWNLOADING, any other non-empty value
        // gives DOWNLOADED, and null or empty gives PENDING.
        if (downloadFileAsyncs.get(param.getDownloadId()) != null) {
            return DownloadStatus.DOWNLOADING;
        } else if (hasDownloaded(param)) {
            return DownloadStatus.DOWNLOADED;
        } else {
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
        return new PDFDownloadTask(param);
    }

    @Override
    public String getExtension() {
        return ".pdf";
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return getFile(getTempNameFile(param.getUrlPlay()), getDirStorage(param));
    }

    @Override
    public boolean hasDownloaded(IParamDownload param) {
        File downloadFile = getDownloadFile(param);
        return downloadFile.exists();
    }

    private String getRealNameFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // For "a/b/doc.pdf" the split gives [a, b, doc.pdf], so the name is "doc.pdf"; a null or
        // empty URL gives an empty name.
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
