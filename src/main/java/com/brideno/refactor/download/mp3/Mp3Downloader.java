/*
 * Downloads mp3 files and tracks their state for on-screen layouts. A download's state comes from
 * three sources: a running task in the inherited task map, the finished file on disk, and the
 * resource status string in DownloadSharePreferences. Layouts register by download id so Mp3Task
 * can push progress and completion to them. getInstance() hands out an Mp3DownloaderAdapter, so
 * the subclasses' file lookups apply to calls made through it. File names come from the download
 * id: .mp3 for the finished file and _temp for the partial one.
 */
package com.brideno.refactor.download.mp3;

import android.text.TextUtils;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.data.StatusDownloadData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Mp3Downloader extends BaseHandleDownloader {
    private static final String TAG = "Mp3Downloader";
    /**
     * Created lazily by getInstance() as an Mp3DownloaderAdapter, not a plain Mp3Downloader.
     */
    private static Mp3Downloader instance;
    /**
     * Layouts keyed by download id; created on first setLayout, so lookups treat null as empty.
     */
    private Map<String, DownloadMp3Layout> mp3LayoutMaps;

    public static Mp3Downloader getInstance() {
        if (instance == null) {
            instance = new Mp3DownloaderAdapter();
        }
        return instance;
    }

    /**
     * Picks the layout state in order: a finished file with no running task shows completed, a
     * running task shows downloading, a saved WAITING status shows downloading, and anything else
     * shows pending.
     */
    private void updateStatusLayout(DownloadMp3Layout layout, IParamDownload paramDownload) {
        DownloadFileAsync downloadFileAsync = downloadFileAsyncs.get(paramDownload.getDownloadId());
        if (getDownloadFile(paramDownload).exists() && downloadFileAsync == null) {
            layout.updateCompleted();
        } else if (downloadFileAsync != null) {
            layout.updateDownloading();
        } else {
            String statusResouce = DownloadSharePreferences.getInstance().getStatusResource(paramDownload.getDownloadId());
            if (!TextUtils.isEmpty(statusResouce) && statusResouce.equals(StatusDownloadData.WAITING)) {
                layout.updateDownloading();
            } else
                layout.updatePending();
        }
    }

    @Override
    protected DownloadFileAsync getDownloadTask(IParamDownload paramDownload) {
        return new Mp3Task(paramDownload);
    }

    public DownloadMp3Layout getLayout(String sourceId) {
        return mp3LayoutMaps != null ? mp3LayoutMaps.get(sourceId) : null;
    }

    @Override
    public boolean hasDownloaded(IParamDownload paramDownload) {
        File realFile = getDownloadFile(paramDownload);
        return realFile != null && realFile.exists();
    }

    public boolean isDownloadingResource(String sourceId) {
        return downloadFileAsyncs.get(sourceId) != null;
    }

    public void resetLayout(String id) {
        if (mp3LayoutMaps != null)
            mp3LayoutMaps.remove(id);
    }

    /**
     * Registering replaces any earlier layout for the id and paints its current state at once.
     */
    public void setLayout(DownloadMp3Layout layout, IParamDownload paramDownload) {
        if (mp3LayoutMaps == null)
            mp3LayoutMaps = new HashMap<>();
        mp3LayoutMaps.put(paramDownload.getDownloadId(), layout);
        updateStatusLayout(layout, paramDownload);
    }

    @Override
    public boolean cancelDownload(IParamDownload paramDownload) {
        // Even with no running task, the saved resource status is cleared and the manager is told
        // of the cancel; files are deleted only when a task was found.
        if (paramDownload == null) return false;
        DownloadFileAsync downloadTask = downloadFileAsyncs.get(paramDownload.getDownloadId());
        if (downloadTask != null) {
            if (!downloadTask.isCancelled())
                downloadTask.cancel(true);
            downloadFileAsyncs.remove(paramDownload.getDownloadId());
            deleteDownloaded(paramDownload);
        }
        DownloadSharePreferences.getInstance().removeResource(paramDownload.getDownloadId());
        LVADownloadManager.getInstance().triggerDownloadCanceled(paramDownload);
        return true;
    }

    @Override
    public File createdRealFile(IParamDownload paramDownload) {
        // For download id 42 this is 42.mp3, and the temp file below is 42_temp, both in
        // getDirStorage's directory.
        File file = createFile(paramDownload.getDownloadId() + getExtension(), getDirStorage(paramDownload));
        return file;
    }

    @Override
    public File createdTempFile(IParamDownload paramDownload) {
        File file = createFile(paramDownload.getDownloadId() + "_temp", getDirStorage(paramDownload));
        return file;
    }

    @Override
    public boolean deleteDownloaded(IParamDownload paramDownload) {
        File file = getDownloadFile(paramDownload);
        if (file.exists())
            file.delete();
        file = getTempFile(paramDownload);
        if (file.exists())
            file.delete();
        return true;
    }

    @Override
    public String getDirStorage(IParamDownload paramDownload) {
        // Ignores the item; this version puts every mp3 in one shared old directory.
        return Config.getOldPathDownloadedMp3();
    }

    @Override
    public File getDownloadFile(IParamDownload paramDownload) {
        File file = getFile(paramDownload.getDownloadId() + getExtension(), getDirStorage(paramDownload));
        return file;
    }

    /**
     * Same sources as updateStatusLayout but with the running task checked first; any non-empty
     * saved status other than WAITING, such as downloaded, reports DOWNLOADED even when no file is
     * found.
     */
    @Override
    public DownloadStatus getDownloadStatus(IParamDownload paramDownload) {
        if (downloadFileAsyncs.get(paramDownload.getDownloadId()) != null) {
            return DownloadStatus.DOWNLOADING;
        } else if (hasDownloaded(paramDownload)) {
            return DownloadStatus.DOWNLOADED;
        } else {
            String statusResouce = DownloadSharePreferences.getInstance().getStatusResource(paramDownload.getDownloadId());
            if (!TextUtils.isEmpty(statusResouce)) {
                if (statusResouce.equals(StatusDownloadData.WAITING)) {
                    return DownloadStatus.DOWNLOADING;
                } else
                    return DownloadStatus.DOWNLOADED;
            } else
                return DownloadStatus.PENDING;
        }
    }

    @Override
    public String getExtension() {
        return ".mp3";
    }

    @Override
    public File getTempFile(IParamDownload paramDownload) {
        File file = getFile(paramDownload.getDownloadId() + "_temp", getDirStorage(paramDownload));
        return file;
    }
}
