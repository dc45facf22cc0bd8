/*
 * Downloads one URL on a background thread into the config's temp file, then moves that file to
 * the config's final file. Along the way it passes percent steps to the callback on the main
 * thread. doInBackground returns null on success or an error text, and onPostExecute sorts that
 * text into a no-space, connection or generic failure, picks one callback method and then drops
 * the callback. Subclasses decide through isConditionUpdateProgressToMainThread which intermediate
 * steps get published. The callback has to be set before execution for any event to reach it.
 */
package com.brideno.refactor.handler.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public abstract class BaseDownloadAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Read buffer size is 1024 × 1024 bytes, so each read moves at most 1 MiB.
     */
    private static final int MEGABYTE = 1048576;
    protected BaseDownloadConfig downloadConfig;
    protected IDownloadCallback callback;

    public BaseDownloadAsyncTask(BaseDownloadConfig downloadConfig) {
        this.downloadConfig = downloadConfig;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        File tempFile = downloadConfig.getTempFile();
        // No temp file means the folder or file could not be created; this is reported as a
        // failure.
        if (tempFile == null) {
            return "Temp file could not be created";
        }
        try {
            URL url = new URL(sUrl[0]);
            URLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection instanceof HttpURLConnection) {
                // Only HTTP connections are checked. Any status other than 200, e.g. 404, ends the
                // task with a text such as "Server returned HTTP 404 Not Found", which later
                // becomes a generic failure unless it contains "connect".
                if (((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + ((HttpURLConnection) connection).getResponseCode()
                            + " " + ((HttpURLConnection) connection).getResponseMessage();
                }
            }
            InputStream input = connection.getInputStream();
            FileOutputStream output = new FileOutputStream(tempFile);

            byte data[] = new byte[MEGABYTE];
            int total = 0;
            int progressPrev = 0;
            // getContentLength returns -1 when the server sends no length; progressNow then stays 0
            // until the final report.
            int count, fileLength = connection.getContentLength();
            while ((count = input.read(data)) > 0) {
                total += count;
                output.write(data, 0, count);
                // Percent done is truncated. With fileLength 3,000,000 and total 1,048,576 the
                // value is 34.95, which gives 34.
                int progressNow = fileLength > 0 ? (int) ((total / (float) fileLength) * 100) : 0;
                // progressPrev only moves when a step is published, so each published pair spans
                // everything since the last publish and the deltas add up to the last published
                // value.
                if (isConditionUpdateProgressToMainThread(progressPrev, progressNow)) {
                    publishProgress(progressPrev, progressNow);
                    progressPrev = progressNow;
                }
            }
            // After the loop the range is closed at 100, so a listener summing deltas ends with
            // exactly 100 for this file. This holds even when no step was published or the length
            // was unknown.
            publishProgress(progressPrev, 100);
            try {
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((HttpURLConnection) connection).disconnect();
        } catch (Exception e) {
            // Any exception, including IO errors, ends the task with its toString. onPostExecute
            // then matches that text against "ENOSPC" or "connect".
            return e.toString();
        }
        // The move to the final file happens only after an error-free download. getRealFile may
        // create the folder and an empty target file first.
        File realFile = downloadConfig.getRealFile();
        if (realFile != null) {
            if (tempFile.renameTo(realFile)) {
            }
        }
        // null tells onPostExecute the download succeeded.
        return null;
    }

    protected abstract boolean isConditionUpdateProgressToMainThread(int progressPrev, int progressNow);

    @Override
    protected void onCancelled(String s) {
        // After a cancel the config and callback are gone, so no later progress reaches a listener
        // and subclasses must null-check downloadConfig.
        downloadConfig = null;
        callback = null;
        super.onCancelled(s);
    }

    public BaseDownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                // ENOSPC is checked before the "connect" match, so a disk-full error is reported
                // as such even if its text also mentions a connection.
                if (result.contains("ENOSPC")) {//"no space left on device"
                    if (callback != null) {
                        callback.onErrorNoSpaceLeft();
                        callback = null;
                    }
                    return;
                }
                // A case-insensitive match catches texts such as "java.net.ConnectException". Any
                // other non-null text counts as a generic failure.
                if (result.toLowerCase().contains("connect")) {
                    if (callback != null) {
                        callback.onErrorInternet();
                        callback = null;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed();
                    callback = null;
                }
            } else {
                if (callback != null) {
                    callback.onCompleted();
                    callback = null;
                }
            }
        } catch (Exception e) {
            // If a callback method throws before it was cleared, onFailed is tried on the same
            // callback as a fallback.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
                callback = null;
            }
        }
    }

    public void setCallback(IDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (callback != null) {
            // Forwards the (previous, new) percent pair from doInBackground, not an absolute
            // total.
            callback.onProgress(progress[0], progress[1]);
        }
    }
}
