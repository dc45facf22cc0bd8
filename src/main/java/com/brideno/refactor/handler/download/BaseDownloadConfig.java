/*
 * Derives where a download lives from the subclass's folder, name and extension. The final file is
 * named name plus extension, and the temp file is named name plus "temp" in the same folder. Both
 * getters create the folder and an empty file on demand and return null if either step fails.
 * isDownloaded checks only that the final path exists, and delete removes both files.
 */
package com.brideno.refactor.handler.download;

import java.io.File;
import java.io.IOException;

public abstract class BaseDownloadConfig {
    /**
     * Joins folder, separator, name and extension, e.g. "/data/x" + "/" + "abc" + ".mp4" gives
     * "/data/x/abc.mp4".
     */
    private String formatPath = "%s%s%s%s";

    public String getRealPath() {
        return String.format(formatPath, pathStorageFolder(), File.separator, nameFile(), nameExtension());
    }

    public File getRealFile() {
        File folder = new File(pathStorageFolder());
        boolean success = true;
        if (!folder.exists()) {
            // mkdirs returns false when the folder already appeared in between, so isDirectory
            // decides success in that case.
            success = folder.mkdirs() || folder.isDirectory();
        }
        if (success) {
            File realFile = new File(folder, nameFile() + nameExtension());
            if (!realFile.exists()) {
                try {
                    success = realFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }

            }
            if (success) {
                return realFile;
            }
        }
        return null;
    }

    public File getTempFile() {
        File folder = new File(pathStorageFolder());
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs() || folder.isDirectory();
        }
        if (success) {
            File realFile = new File(folder, nameFile() + "temp");
            if (!realFile.exists()) {
                try {
                     success = realFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            if (success) {
                return realFile;
            }
        }
        return null;
    }


    public boolean isDownloaded() {
        // Checks existence only; neither size nor completeness is checked.
        return new File(getRealPath()).exists();
    }

    public void delete() {
        File tempFile = getTempFile();
        if (tempFile != null && tempFile.exists()){
            tempFile.delete();
        }
        File realFile = getRealFile();
        if (realFile != null && realFile.exists()){
            realFile.delete();
        }
    }

    public abstract String pathStorageFolder();

    public abstract String nameFile();

    public abstract String nameExtension();

    public abstract String getUrl();
    public abstract String getTabId();
}
