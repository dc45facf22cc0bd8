/*
 * Downloads one video over HTTP into its per-video storage folder on a background thread and
 * reports the outcome to the UI and the download manager. doInBackground streams the response into
 * a file named after the video id while holding a partial wake lock. It publishes progress in
 * steps of at least five percent and returns null on success or cancel, or an error string
 * otherwise. onPostExecute sorts that string into failure kinds, notifies the callback
 * VideoDownloader holds for this video id and removes the task from VideoDownloader's task map.
 */
package com.brideno.refactor.download.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The String result is null for success or cancellation and a failure text otherwise; the Integer
 * progress values are percentages.
 */
class VideoDownloadTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "BRIDENO";

    public String urlBeingDownloaded;
    public Video video;
    /**
     * Last percentage published; new progress is sent only once it reaches this value plus five,
     * and VideoDownloader reads it to replay progress to a newly attached callback.
     */
    private int progress = 0;

    VideoDownloadTask(Video video) {
        this.video = video;
    }

    /**
     * Returns the shared callback only when it is registered for this video's id, otherwise null,
     * so every caller null-checks the result.
     */
    private DownloadCallback getDownloadCallback() {
        return VideoDownloader.getInstance().getDownloadCallback(video.getVideoId());
    }

    protected void deleteFailDownloadFile() {
        if (video != null) {
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    @Override
    protected String doInBackground(String... sUrl) {

        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) LVATabUtilities.context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // The finally block releases this lock on every exit path, including the early returns and
        // exceptions inside the try.
        wl.acquire();

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            Log.e(TAG, "VideoDownloadTask doInBackground(" + sUrl[0] + ")");
            URL url = new URL(sUrl[0]);

            if (video.getDataSource().equals("VHX")) {
                //URL link of vhx play list dataSource is videoId
                urlBeingDownloaded = video.getVideoId();
            } else {
                urlBeingDownloaded = sUrl[0];
            }

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any non-200 status becomes the result text passed to onPostExecute, and nothing
                // is written to disk.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // save file size of video
            video.setFileSize(fileLength);

            // The folder is per video id and the file inside it is also named by the id, the same
            // path DownloadVideoHelper checks and deletes.
            File file = new File(getPathStorage());
            if (!file.exists()) {
                file.mkdirs();
            }
            output = new FileOutputStream(file + "/" + video.getVideoId());
            Log.e(TAG, "Saving to filename is video - " + video.getVideoId());
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // read returns -1 at end of stream; each chunk is counted before the progress check,
            // so the percentage includes the chunk written just after it.
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    // Returning null lets finally close the streams; AsyncTask then calls
                    // onCancelled instead of onPostExecute, and cancelDownloadVideo deletes the
                    // partial file itself.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // only if total length is known
                    int currentProgress = (int) ((float) total / fileLength * 100.0F);
                    if (currentProgress >= (progress + 5)) {
                        progress = currentProgress;
                        publishProgress(currentProgress);
                    }
                }

                output.write(data, 0, count);
            }

        } catch (Exception e) {
            // The exception text becomes the result, which onPostExecute searches for ENOSPC or
            // connection words.
            return e.toString();
        } finally {
            // Output is closed before input; a close failure is ignored so the disconnect and lock
            // release below still run.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
            wl.release();
        }
        return null;
    }

    /**
     * Returns an empty string once onCancelled has set the video to null.
     */
    protected String getPathStorage() {
        if (video != null) {
            return Config.getNewPathStorageDownloadedVideos(video.getVideoId());
        }
        return "";
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onCancelled() {
        // With video null, deleteFailDownloadFile and removeTaskOutListAsync do nothing for this
        // task; cancelDownloadVideo already removes the map entry and deletes the files.
        super.onCancelled();
        //do not make to 0 because dl list could be stopping
        video = null;
    }

    @Override
    protected void onPostExecute(String result) {

        // A non-null result means failure; each branch notifies the callback if one is registered
        // for this video and reports its own status code to LVADownloadManager, and then the
        // partial file, subtitles and folder are deleted.
        if (result != null) {
            // download is failed
            if (result.contains("ENOSPC")) {
                String alertMsg = LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device);
                DownloadCallback downloadCallback = getDownloadCallback();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(alertMsg);
                }
                LVADownloadManager.getInstance().triggerDownloaded(video, 2);
            } else if (result.toLowerCase().contains("connect")
                    || (result.toLowerCase().contains("hostname") && !LVATabUtilities.isConnected())) {
                //display No internet connection alert message
                String alertMsg = LVATabUtilities.mainActivity.getString(R.string.no_internet_connection);
                // This branch matches text containing "connect" in any case, or "hostname" while
                // the device reports no connectivity, so a hostname error while online falls
                // through to the generic branch.
                DownloadCallback downloadCallback = getDownloadCallback();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(alertMsg);
                }
                LVADownloadManager.getInstance().triggerDownloaded(video, 1);
            } else {
                DownloadCallback downloadCallback = getDownloadCallback();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
                    LVADownloadManager.getInstance().triggerDownloaded(video, 4);
                } else {
                    LVADownloadManager.getInstance().triggerDownloaded(video, 4);
                }
            }
            //File download fail, Need to delete this file...
            deleteFailDownloadFile();
        } else {
            //notify when download is finished
            if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId())))
                LVADownloadManager.getInstance().triggerDownloaded(video, 3);

            // On success the manager is told only when a stored status exists for this id; the
            // callback and the download list are updated regardless.
            DownloadCallback downloadCallback = getDownloadCallback();
            if (downloadCallback != null) {
                downloadCallback.onCompleted();
            }
            Utilities.reloadDownloadFragment();
        }
        // Runs for both outcomes so the map stops holding a finished task and setDownloadCallback
        // no longer replays its progress.
        removeTaskOutListAsync();
        Log.d(TAG, "onPostExecute: remove asyncTask in LVATabUtilities.videoDownloadTasks");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e(TAG, "VideoDownloadTask PreExecute");
        DownloadCallback downloadCallback = getDownloadCallback();
        if (downloadCallback != null) {
            // Sends the fixed value 3 through the progress channel before any data arrives.
            downloadCallback.onDownloadProgress(3);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Log.e(TAG, "Progress - " + progress[0]);
        DownloadCallback downloadCallback = getDownloadCallback();
        // Progress is dropped once the task is cancelled, so a cancelled download no longer
        // updates the UI.
        if (downloadCallback != null && !isCancelled()) {
            downloadCallback.onDownloadProgress(progress[0]);
        }
    }

    protected void removeTaskOutListAsync() {
        if (video != null) {
            VideoDownloader.getInstance().removeOutMap(video.getVideoId());
        }
    }
}
