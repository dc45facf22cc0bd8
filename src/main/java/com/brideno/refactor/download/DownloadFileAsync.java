/*
 * Downloads the URL passed as the first execute argument into a temporary file and publishes
 * progress in coarse steps. Only after every byte is written does it rename the file to the final
 * one. doInBackground returns null on success or the exception's text on failure. onPostExecute
 * sorts that string into one of three error kinds or success, runs the matching subclass hook,
 * reports a status code to LVADownloadManager and notifies the callback. Subclasses supply the
 * files, the hooks and the callback.
 */
package com.brideno.refactor.download;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * AsyncTask to download a file from the Internet. It saves to a temp file first and then renames it to the real file.
 */
public abstract class DownloadFileAsync extends BaseDownloadFile<String, Integer, String> {

    /**
     * Last percentage published; it only grows, and it is what getProgress gives to callbacks
     * attached mid-download.
     */
    private int progress;

    public DownloadFileAsync(IParamDownload paramDownload) {
        super(paramDownload);
    }

    @Override
    protected String doInBackground(String... aurl) {
        int count;
        File fTemp = getTempFile(getParam());
        try {

            URL url = new URL(aurl[0]);
            URLConnection conexion = url.openConnection();
            // This connection is used only to read the content length; the bytes come from a
            // second stream opened by openStream.
            conexion.connect();


            int lenghtOfFile = conexion.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(fTemp);

            byte[] data = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // For example, 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                int progress = (int) ((total / (float) lenghtOfFile) * 100);

                // Publishes only when the value is more than ten points past the last one, so from
                // 0 the first update is at 11 or above and the next at 22 or above.
                if (progress > this.progress + 10) {
                    this.progress = progress;
                    publishProgress(progress);
                }
                output.write(data, 0, count);
            }

            output.flush();

            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial temp file is removed so no half-written data remains under the temp
            // name.
            if (null != fTemp) {
                try {
                    fTemp.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return e.toString();
        }

        File fRealPath = getRealFile(getParam());
        if (null != fRealPath) {
            fTemp.renameTo(fRealPath);
        }
        return null;
    }

    public abstract File getTempFile(IParamDownload iParamDownload);

    public abstract File getRealFile(IParamDownload iParamDownload);

    /**
     * Hook called after a successful download.
     */
    protected abstract void customPostExecute(String result);

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (null != getDownloadCallback()) {
            getDownloadCallback().onDownloadProgress(progress[0]);
        }
    }

    @Override
    protected final void onPostExecute(final String result) {
        if (result != null) {
            // ENOSPC appears in the IOException text when the device runs out of storage. Each
            // branch passes its own status code to triggerDownloaded, with 3 used for success, and
            // triggerDownloaded ignores a null parameter.
            if (result.contains("ENOSPC")) {
                String error = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device));
                customErrorExecute(error);
                LVADownloadManager.getInstance().triggerDownloaded(getParam(), 2);
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(error);
                }
            } else if (result.toLowerCase().contains("connect")) {
                String error = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection));
                customErrorExecute(error);
                if (getParam() != null) {
                    LVADownloadManager.getInstance().triggerDownloaded(getParam(), 1);
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(error);
                }
            } else {
                customErrorExecute(result);
                if (getParam() != null) {
                    LVADownloadManager.getInstance().triggerDownloaded(getParam(), 4);
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(result);
                }
            }
        } else {
            customPostExecute(result);
            if (getParam() != null) {
                LVADownloadManager.getInstance().triggerDownloaded(getParam(), 3);
            }
            if (getDownloadCallback() != null) {
                getDownloadCallback().onCompleted();
            }
        }
    }

    /**
     * Similar to customPostExecute, but called with the error message when the download failed.
     */
    protected abstract void customErrorExecute(String error);

    public String getTitle() {
        return getParam().getTitle();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getDownloadCallback() != null) {
            // A small starting value lets the UI show activity before the first published step;
            // the progress field itself stays at 0.
            getDownloadCallback().onDownloadProgress(3);
        }
    }

    public int getProgress() {
        return progress;
    }
}
