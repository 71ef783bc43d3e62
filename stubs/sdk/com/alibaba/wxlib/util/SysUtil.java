// Stand-in for Alibaba OpenIM (com.alibaba.wxlib.util.SysUtil): keeps the Application and tells
// which process this is (the IM's TCMS service runs in the ":TcmsService" process).
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class SysUtil {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return getProcessName(context).endsWith(":TcmsService");
    }

    public static boolean isMainProcess() {
        return getProcessName(sApplication).equals(sApplication.getPackageName());
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // 未列出时按 Android 的默认进程名: 包名
        return context.getPackageName();
    }
}
