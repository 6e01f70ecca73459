/*
 * Public and non-final, so any code can change the folder name at run time.
 */
package com.selnedor.lib.download;

/**
 * Folder names under StorageRoot.ROOT_PATH, without slashes.
 */
public class StoragePaths {
    public static String DATA_FOLDER = "data";
}
