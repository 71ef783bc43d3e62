/*
 * Writes a Bitmap to a file path as a JPEG at quality 100 and returns the result of compress. A
 * null bitmap returns false before any file is opened.
 */
package com.common.android.utils;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 把图片以 JPEG 保存到文件
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) throws FileNotFoundException {
        if (bitmap == null) {
            return false;
        }
        // A missing folder in path makes this throw FileNotFoundException to the caller; errors on
        // close are only logged.
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Logger.e(e);
            }
        }
    }
}
