/*
 * Persists Serializable objects with Java serialization, one file per key in a cache subfolder of
 * the app's private files directory. putObj overwrites a key's file, getAsObject reads it back as
 * a plain Object for the caller to cast, and clear deletes it. Failures are logged and swallowed,
 * so callers only see them as a missing or null value.
 */
package com.common.android.db;

import android.content.Context;

import com.common.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：Serializable 对象按 key 存成 files/cache 下的文件
 */
public class CacheHelper {

    /**
     * key is used directly as the file name, and the folder is created on first use.
     */
    private static File getCacheFile(Context context, String key) {
        File dir = new File(context.getFilesDir(), "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    public static void putObj(Context context, String key, Serializable obj) {
        // FileOutputStream truncates an existing file, so the previous value is gone as soon as
        // the write starts; try-with-resources closes the stream even if writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getCacheFile(context, key)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 读取缓存，没有或读取失败时返回 null
     */
    public static Object getAsObject(Context context, String key) {
        File file = getCacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public static void clear(Context context, String key) {
        // The delete result is ignored, so clearing a key that was never stored does nothing.
        getCacheFile(context, key).delete();
    }
}
