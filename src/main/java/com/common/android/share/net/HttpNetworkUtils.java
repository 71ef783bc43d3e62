/*
 * Blocking GET helpers built on the shared OkHttp client from CommonUtils. getHttpData returns the
 * body bytes of a 2xx response, and getHttpResponse decodes those bytes as UTF-8 text. A network
 * error, a non-2xx code or a decoding error is logged and turned into null.
 */
package com.common.android.share.net;

import android.content.Context;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步 GET 请求（调用方在子线程中使用）
 */
public class HttpNetworkUtils {

    /**
     * 下载数据，失败时返回 null
     */
    public static byte[] getHttpData(Context context, String url) {
        Response response = null;
        try {
            // serverUrl can redirect the request to the server set in the override property,
            // keeping the path and query.
            Request request = new Request.Builder().url(CommonUtils.serverUrl(url)).build();
            response = CommonUtils.getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().bytes();
            }
            Logger.e("getHttpData " + url + ": HTTP " + response.code());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // Closing in finally releases the connection on both the success path and the HTTP
            // error path, including after bytes() has already read the body.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * 返回响应文本，失败时返回 null
     */
    public static String getHttpResponse(Context context, String url) {
        byte[] data = getHttpData(context, url);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
