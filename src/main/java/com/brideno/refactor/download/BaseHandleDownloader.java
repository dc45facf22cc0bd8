/*
 * Partial downloader that keeps at most one recorded DownloadFileAsync per download id and a
 * weakly held UI callback per id. startDownload asks the subclass for a task, runs it on the
 * shared AsyncTask pool with the item's play URL and records it. Launch failures are reported to
 * the registered callback as localized messages. Subclasses decide the file locations, the
 * extension and how the task is built. Callbacks are held weakly so a registered screen can be
 * collected without being removed first.
 */
package com.brideno.refactor.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public abstract class BaseHandleDownloader implements BaseDownloader {
    /**
     * id resource , DownloadFileAsync
     */
    protected Map<String, DownloadFileAsync> downloadFileAsyncs = new HashMap<>();

    /**
     * id resource , Weak callback
     */
    private Map<String, WeakReference<DownloadCallback>> downloadCallback = new HashMap<>();

    public abstract File getTempFile(IParamDownload iParamDownload);

    public abstract File createdTempFile(IParamDownload paramDownload);

    public abstract File createdRealFile(IParamDownload iParamDownload);

    /**
     * Directory to store downloaded files
     */
    public abstract String getDirStorage(IParamDownload param);

    /**
     * File extension of the downloads
     */
    public abstract String getExtension();


    protected abstract DownloadFileAsync getDownloadTask(IParamDownload downloadCallback);

    @Override
    public boolean startDownload(IParamDownload paramDownload) {
        // A second start for an id that already has a recorded task returns false. The entry goes
        // away only through removeDownloadTask, or when setDownloadCallback finds the task
        // cancelled.
        if (downloadFileAsyncs.get(paramDownload.getDownloadId()) != null) {
            return false;
        }
        DownloadFileAsync downloader = getDownloadTask(paramDownload);
        try {
            // Rejected when the pool's queue is full; IllegalStateException comes from executing a
            // task that has already run or is running.
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramDownload.getUrlPlay());
            // Recorded only after the launch succeeds, so a rejected task leaves the id free for
            // another try.
            downloadFileAsyncs.put(paramDownload.getDownloadId(), downloader);
            return true;
        } catch (RejectedExecutionException e) {
            DownloadCallback callback = getDownloadCallback(paramDownload.getDownloadId());
            if (callback != null) {
                String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message));
                callback.onFailed(message);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            DownloadCallback callback = getDownloadCallback(paramDownload.getDownloadId());
            if (callback != null) {
                String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error));
                callback.onFailed(message);
            }
        }
        return false;
    }


    /**
     * @param videoId
     * @return Callback for UI
     */
    public DownloadCallback getDownloadCallback(String videoId) {
        WeakReference<DownloadCallback> callback = downloadCallback.get(videoId);
        // Null when no callback was registered or the referent has been collected.
        return callback != null ? callback.get() : null;
    }

    protected File createFile(String name, String path) {
        return LVAFileHelper.createFile(name, path);
    }

    protected File getFile(String name, String path) {
        return LVAFileHelper.getFile(name, path);
    }

    public void removeDownloadTask(String videoId) {
        if (TextUtils.isEmpty(videoId) || downloadFileAsyncs == null) {
            return;
        }
        downloadFileAsyncs.remove(videoId);
    }

    public void setDownloadCallback(String videoId, DownloadCallback downloadCallback) {
        DownloadFileAsync async = downloadFileAsyncs.get(videoId);
        if (null != async) {
            // A cancelled task is dropped so startDownload can begin a fresh one. A live task
            // pushes its last published progress at once, so a newly attached screen catches up.
            if (async.isCancelled()) {
                downloadFileAsyncs.remove(videoId);
            } else {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadProgress(async.getProgress());
                }
            }
        }
        // Stored even when no task exists yet; a null callback is wrapped too and makes
        // getDownloadCallback return null.
        this.downloadCallback.put(videoId, new WeakReference<>(downloadCallback));
    }

    public void removeCallback(String videoId) {
        downloadCallback.remove(videoId);
    }
}
