/*
 * Recursive file-system helpers that delete a file tree or add up its size, visiting children
 * before their parent.
 */
package com.common.android.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean deleteDirectory(String path) {
        return deleteDirectory(new File(path));
    }

    /**
     * 删除文件或目录（含其中所有文件）
     */
    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for plain files, so the loop only runs for directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // Reflects only this entry: if a child failed to delete, the directory is not empty and
        // this returns false.
        return file.delete();
    }

    /**
     * 目录（或文件）占用的字节数
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Sum of all files below, e.g. files of 10 and 20 bytes plus a subfolder holding one of 5
        // gives 35.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }
}
