/*
 * Records uncaught exceptions to a log file and then passes them on. getInstance returns one
 * shared instance and also sets its log directory; init stores the context and installs the
 * instance as the process-wide default handler, remembering the handler it replaces. When a thread
 * dies, uncaughtException first writes a timestamped file with app version, device and stack
 * trace. It then calls the remembered handler, so the platform's usual crash behaviour still runs.
 */
package com.common.android.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：把未捕获的异常写入日志目录，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static CrashHandler INSTANCE;

    private String mLogDirPath;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(String logDirPath) {
        mLogDirPath = logDirPath;
    }

    public static synchronized CrashHandler getInstance(String logDirPath) {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler(logDirPath);
        }
        // Every call replaces the directory, so the next crash is written wherever the latest
        // caller pointed.
        INSTANCE.mLogDirPath = logDirPath;
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // 再次初始化时不把自己当作上一个处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written before delegating, because the previous handler may end the process.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        // Second-resolution stamp, used both in the file name and on the first line of the file.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
        File dir = new File(mLogDirPath);
        // Creates missing parent directories; the result is ignored, and the writer below fails if
        // the directory still does not exist.
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("time: " + time);
            writer.println("version: " + CommonUtils.getVersionName(mContext) + " (" + CommonUtils.getVersionCode(mContext) + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // A write failure is only logged, so uncaughtException still delegates afterwards.
            Logger.e(e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
