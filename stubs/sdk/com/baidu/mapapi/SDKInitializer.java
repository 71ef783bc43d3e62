// Stand-in for Baidu Map SDK (com.baidu.mapapi.SDKInitializer): keeps the application context; no map service here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
