/*
 * Makes sure a directory path exists, or marks a directory with an empty .nomedia file, reporting
 * success as a boolean instead of throwing.
 */
package com.welsatix.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers used by the directory getters.
 */
public class MTFileUtils {
    /**
     * Creates the directory with any missing parents; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Puts an empty ".nomedia" file into the directory so media scanners skip it.
     */
    public static boolean createNoMediaFile(String dirPath) {
        File noMedia = new File(dirPath, ".nomedia");
        if (noMedia.exists()) {
            return true;
        }
        try {
            return noMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
