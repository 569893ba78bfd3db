package com.rennomex.stoli.hui.util;

import java.io.File;

public class FileUtils {

    /**
     * Creates the folder and its parents when missing.
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.isDirectory()) {
            // The boolean result of mkdirs is not checked here.
            folder.mkdirs();
        }
    }
}
