/*
 * Locates files by folder and name, and creates the folder and file when asked.
 */
package com.brideno.refactor.download;

import java.io.File;
import java.io.IOException;

public class LVAFileHelper {
    /**
     * Also returns a file that already exists; gives null when the folder cannot be made or the
     * file cannot be created.
     */
    public static File createFile(String name, String folder) {
        File fileStorage = new File(folder);

        boolean success = true;

        if (!fileStorage.exists()) {
            success = fileStorage.mkdirs();
        }

        if (success) {
            File realFile = new File(fileStorage, name);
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

    public static File getFile(String name, String folder) {
        File dir = new File(folder);
        // Builds the path only; nothing is checked on disk.
        return new File(dir, name);
    }
}
