// Stand-in for Tencent QQ Open SDK (com.tencent.utils.SystemUtils). The stand-in plays the QQ client, so QQ always counts
// as installed; other packages are looked up in the package manager.
package com.tencent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_VERSION = "8.0.0";

    public static String getAppVersionName(Context context, String packageName) {
        if (QQ_PACKAGE.equals(packageName)) {
            return QQ_VERSION;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
