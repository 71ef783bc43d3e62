// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.YWAPI): keeps the Application and hands out one
// YWIMKit per user. No IM server here.
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static Application sApplication;
    private static final Map<String, YWIMKit> sKits = new HashMap<>();

    public static void init(Application application, String appKey) {
        sApplication = application;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = sKits.get(userId + "|" + appKey);
        if (kit == null) {
            kit = new YWIMKit(sApplication);
            sKits.put(userId + "|" + appKey, kit);
        }
        return kit;
    }
}
