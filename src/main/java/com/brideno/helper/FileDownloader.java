/*
 * Downloads one URL into a storage directory and returns the finished file, or null on any failure
 * or cancel. Bytes go first into a file named "temp_" plus the URL's last path segment, and only a
 * completed, uncancelled run renames it to the plain segment name. The progress field is the only
 * state shared between downloadFile and cancel, and downloadFile sets it to LOADING itself, so
 * cancel only has effect during a running download. Pausing only silences the percent callbacks;
 * reading and writing continue. getFileFromStorage looks for the finished name without touching
 * the network.
 */
package com.brideno.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /**
     * Size of the read buffer, so one read fills at most 1,048,576 bytes and one percent callback
     * follows each such chunk.
     */
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Written by cancel and downloadFile and read on every loop pass; volatile makes a write from
     * another thread visible to the running loop.
     */
    private volatile Progress progress;
    private String pathStorage;
    private String videoId;
    private String url;
    private boolean isPause;
    private FileDownloaderListener fileDownloaderListener;

    public FileDownloader(String videoId, String url, String pathStorage) {
        this.videoId = videoId;
        this.url = url;
        this.pathStorage = pathStorage;
    }

    /**
     * Makes the storage directory if needed and an empty file with the final name, returning null
     * if either step fails; downloadFile calls it only just before the rename.
     */
    private File getRealFile() {
        String nameRealFile = getRealNameFile();
        boolean exists = true;
        File dir = new File(pathStorage);
        if (!dir.exists()) {
            exists = dir.mkdirs();
        }
        if (exists) {
            File realFile = new File(dir, nameRealFile);
            if (!realFile.exists()) {
                try {
                    exists = realFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    exists = false;
                }
            }
            if (exists) {
                return realFile;
            }
        }
        return null;
    }

    /**
     * Takes the text after the last slash, so a URL ending in "/b.mp4" gives "b.mp4".
     */
    private String getRealNameFile() {
        String[] split = this.url.split("/");
        int length = split.length;
        return split[length - 1];

    }

    private File getTempFile() {
        String tempNameFile = getTempNameFile();
        boolean exists = true;
        File dir = new File(pathStorage);
        if (!dir.exists()) {
            exists = dir.mkdirs();
        }
        if (exists) {
            File tempFile = new File(dir, tempNameFile);
            if (!tempFile.exists()) {
                try {
                    exists = tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    exists = false;
                }
            }
            if (exists) {
                return tempFile;
            }
        }
        return null;
    }

    /**
     * Same segment with a "temp_" prefix, for example "temp_b.mp4", so the partial file sits
     * beside the final one under a different name.
     */
    private String getTempNameFile() {
        String[] split = this.url.split("/");
        int length = split.length;
        return "temp_" + split[length - 1];
    }

    /**
     * Only flips the state; the read loop in downloadFile stops at its next read and the download
     * returns null.
     */
    public void cancel() {
        progress = Progress.CANCEL;
    }

    /**
     * Returns the renamed final file on success; returns null when the temp file can't be made, on
     * any exception, on cancel, or when the rename fails.
     */
    public File downloadFile() {
        File tempFile = getTempFile();
        boolean success = false;
        // Returns before progress is touched, so an earlier state is left as it was.
        if (tempFile == null) {
            return null;
        }
        // Must be set before the loop, which stops as soon as progress is anything but LOADING.
        progress = Progress.LOADING;
        try {
            URL realURL = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) realURL.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // Opened without append, so any bytes left from an earlier run are overwritten.
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[MEGABYTE];
            int count;
            int total = 0;
            int fileLength = connection.getContentLength();
            // After cancel, the loop stops and the partial data does not count as success below.
            while ((count = inputStream.read(buffer)) > 0) {
                // The check comes after a read, so the chunk read right after a cancel is dropped,
                // not written.
                if (progress != Progress.LOADING) {
                    break;
                }

                outputStream.write(buffer, 0, count);
                total += count;
                // Pause only skips the callback; the chunk above is already written.
                if (!isPause) {
                    if (fileDownloaderListener != null) {
                        // If the server sends no length, getContentLength is -1 and percent stays
                        // 0; 512 KB of a 1 MB file gives 50.
                        int percent = fileLength > 0 ? (int) ((total / (float) fileLength) * 100) : 0;
                        fileDownloaderListener.onPercentProgress(percent);
                    }
                }
            }
            //close the output stream when complete //
            try {
                outputStream.close();
                inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            connection.disconnect();
            // True only if no cancel arrived while the loop ran, because cancel is the only other
            // writer of progress during the download.
            success = progress == Progress.LOADING;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Runs on success and failure alike, so a cancel after this point changes nothing for
            // this run.
            progress = Progress.DONE;
        }
        if (success) {
            // An empty file with the final name is created first and the temp file is then renamed
            // onto it; if renameTo returns false, the temp file stays and null is returned.
            File realFile = getRealFile();
            if (realFile != null) {
                boolean renameTo = tempFile.renameTo(realFile);
                if (renameTo) {
                    return realFile;
                }
            }
        }
        return null;
    }

    /**
     * Checks only that a file with the final name exists in the storage directory.
     */
    public File getFileFromStorage() {
        File pathFile = new File(pathStorage);
        File file = new File(pathFile, getRealNameFile());
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * pause and resume only flip the flag checked before each percent callback.
     */
    public void pause() {
        this.isPause = true;

    }

    public void resume() {
        this.isPause = false;
    }

    public void setFileDownloaderListener(FileDownloaderListener fileDownloaderListener) {
        this.fileDownloaderListener = fileDownloaderListener;
    }

    private enum Progress {
        CANCEL,
        LOADING,
        DONE
    }

    /**
     * Called on the thread running downloadFile, once per written chunk while not paused.
     */
    public interface FileDownloaderListener {
        void onPercentProgress(int percentProgress);
    }
}
