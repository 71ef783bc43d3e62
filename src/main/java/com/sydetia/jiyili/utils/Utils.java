/*
 * App-wide static helpers: a network check, request signing, single-slot toasts, HTTP requests
 * that add the OS type to their parameters, the distance between two coordinates as a formatted
 * string, and image loading that reads a local cache file before falling back to Fresco. Both
 * toast methods share one mToast, so a new message cancels the previous one. All getDistance
 * overloads funnel into the LatLng-and-doubles version.
 */
package com.sydetia.jiyili.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.utils.NetWorkUtil;
import com.common.android.utils.fresco.FrescoUtils;
import com.sydetia.jiyili.MyApplication;

import com.sydetia.jiyili.config.Config;
import java.io.File;
import java.util.Map;

public class Utils {
    /**
     * The last toast shown by either toast method; replaced on each call.
     */
    private static Toast mToast;

    public static boolean isNetAvailable() {
        return NetWorkUtil.isNetworkAvailable(MyApplication.APP_CONTEXT);
    }

    /**
     * Forwards the values to CommonUtils.getSignData, with a fixed app string as the first
     * argument.
     */
    public static String getSignData(Object... dataArr) {
        return CommonUtils.getSignData("JiYILI@Sydetia", dataArr);
    }

    /**
     * 显示自定义Toast
     *
     * @param messageStr
     */
    public static void showCustomToast(String messageStr) {
        // Cancelling first keeps rapid calls from queueing toasts, so only the newest message
        // stays on screen.
        if (mToast != null) {
            mToast.cancel();
        }
        // The cancelled toast is passed in, and the returned one becomes the shared toast shown
        // next.
        mToast = CommonUtils.showCustomToast(mToast, MyApplication.APP_CONTEXT, -1, messageStr);
        mToast.show();
    }

    /**
     * 显示Toast
     *
     * @param messageStr
     */
    public static void showToast(String messageStr) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(MyApplication.APP_CONTEXT, messageStr, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void requestHttpData(Context mContext, boolean isPostRequest, int requestCode, String urlStr,
                                       Map<String, String> headers, Map params, String postContent, String filePath,
                                       CommonUtils.OnResponseListener mResponseListener) {
        // Adds osType to the caller's own map, so a map reused later already carries it; a null
        // map skips this step.
        if (params != null) {
            params.put("osType", String.valueOf(Config.OS_TYPE_ANDROID));
        }
        CommonUtils.requestHttpData(mContext, isPostRequest, requestCode, urlStr, headers, params, postContent, filePath, mResponseListener);
    }

    /**
     * 计算两个坐标的距离
     *
     * @param fromLatitude
     * @param fromLongitude
     * @param toLatitude
     * @param toLongitude
     * @return
     */
    public static String getDistance(double fromLatitude, double fromLongitude,
                                     double toLatitude, double toLongitude) {
        // Wraps the start point and delegates; the last overload does the computation.
        LatLng latLngStart = new LatLng(fromLatitude, fromLongitude);
        return getDistance(latLngStart, toLatitude, toLongitude);
    }

    /**
     * 计算两个坐标的距离
     *
     * @param fromLatitude 开始纬度
     * @param fromLongitude
     * @param toLatitudeStr 截止纬度
     * @param toLongitudeStr
     * @return
     */
    public static String getDistance(double fromLatitude, double fromLongitude,
                                     String toLatitudeStr, String toLongitudeStr) {
        LatLng latLngStart = new LatLng(fromLatitude, fromLongitude);
        return getDistance(latLngStart, toLatitudeStr, toLongitudeStr);
    }

    /**
     * 计算两个坐标的距离
     *
     * @param latLngStart 开始
     * @param toLatitudeStr 截止纬度
     * @param toLongitudeStr
     * @return
     */
    public static String getDistance(LatLng latLngStart, String toLatitudeStr, String toLongitudeStr) {
        // Strings are turned into doubles through CommonUtils.parseDouble, with 0 as its second
        // argument.
        double toLatitude = CommonUtils.parseDouble(toLatitudeStr, 0);
        double toLongitude = CommonUtils.parseDouble(toLongitudeStr, 0);
        return getDistance(latLngStart, toLatitude, toLongitude);
    }

    /**
     * 计算两个坐标的距离
     *
     * @param latLngStart 开始
     * @param toLatitude 截止纬度
     * @param toLongitude
     * @return
     */
    public static String getDistance(LatLng latLngStart, double toLatitude, double toLongitude) {
        LatLng latLngEnd = new LatLng(toLatitude, toLongitude);
        // Divides DistanceUtil's result by 1000, so 2345 becomes 2.345 before double2String
        // formats it.
        double number = DistanceUtil.getDistance(latLngStart, latLngEnd)/1000;
        return CommonUtils.double2String(number);
    }

    /**
     * 加载图片
     *
     * @param imgUrl
     * @param saveFileDir
     * @param iv_pic_id
     */
    public static void loadImage(String imgUrl, File saveFileDir, ImageView iv_pic_id) {
        // The cache file is named by the URL's MD5 inside saveFileDir; fileName and picFile denote
        // the same path.
        String fileName = saveFileDir.getAbsolutePath() + "/" + CommonUtils.getMd5(imgUrl);
        File picFile = new File(saveFileDir, CommonUtils.getMd5(imgUrl));
        Logger.d(picFile.getAbsoluteFile());
        if (picFile.exists()) {
            try {
                // Catches OutOfMemoryError as well as exceptions, so a cached image that is too
                // large gets logged instead of crashing.
                iv_pic_id.setImageURI(Uri.fromFile(new File(fileName)));
            } catch (Exception e) {
                Logger.e(e);
            } catch (OutOfMemoryError e) {
                Logger.e(e);
            }
        } else {
            // With no cached file yet, FrescoUtils.showInImageView gets the URL and the cache
            // path.
            FrescoUtils.showInImageView(imgUrl, picFile.getAbsolutePath(), false, iv_pic_id);
        }
    }
}
