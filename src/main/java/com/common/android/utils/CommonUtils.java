/*
 * Shared helpers used across the app: a lazily built OkHttp client for asynchronous GET, form,
 * raw-text and multipart requests, an optional server override applied to every request URL, MD5
 * request signing, lenient number parsing, decimal and time formatting, JSON through fastjson,
 * screen and package queries, and a custom toast. A request goes from requestHttpData through
 * serverUrl and getHttpClient into OkHttp's callback, and postResult then hands the outcome to the
 * listener on the UI thread.
 */
package com.common.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通用工具类
 */
public class CommonUtils {

    /** 测试服务器地址（系统属性），设置后所有请求都发往该地址，保留路径和参数 */
    public static final String SERVER_PROPERTY = "jiyili.server";

    /**
     * A single client is shared by every request, HttpNetworkUtils included, so connections and
     * threads are pooled; it is created on the first getHttpClient call.
     */
    private static OkHttpClient sHttpClient;

    /**
     * Both callbacks run on the main thread, and requestCode is echoed back so one listener can
     * tell concurrent requests apart.
     */
    public interface OnResponseListener {
        void onSuccess(int requestCode, String response);

        void onFailure(int requestCode, String errorMsg);
    }

    /**
     * synchronized stops two threads from each building their own client on first use.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }

    /**
     * 设置了 jiyili.server 时把请求的地址换成该服务器，路径和参数不变
     */
    public static String serverUrl(String url) {
        // Example: with the property set to a server S ending in a slash, and a url whose path is
        // /v1/list with query page=2, the result is S without its slash followed by
        // /v1/list?page=2. The scheme, host and port of url are dropped.
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl httpUrl = HttpUrl.parse(url);
        // If the property is unset or the url cannot be parsed, the url is returned unchanged.
        if (TextUtils.isEmpty(server) || httpUrl == null) {
            return url;
        }
        String query = httpUrl.encodedQuery();
        // Trailing slashes are trimmed so the path's leading slash is not doubled; the path and
        // query stay percent-encoded as they were.
        return server.replaceAll("/+$", "") + httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * 网络请求：在子线程执行，结果在主线程回调
     */
    public static void requestHttpData(Context context, boolean isPost, final int requestCode, String url,
                                       Map<String, String> headers, Map params, String postContent, String filePath,
                                       final OnResponseListener listener) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The URL is rewritten before the body type is chosen, so all three request kinds honour
        // the server override.
        url = serverUrl(url);
        // A filePath wins over isPost, so the request is then always a multipart POST, with params
        // as text parts and the file in the part named file.
        if (filePath != null) {
            File file = new File(filePath);
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Object key : params.keySet()) {
                    // String.valueOf turns a null value into the text null rather than leaving the
                    // field out.
                    multipart.addFormDataPart(String.valueOf(key), String.valueOf(params.get(key)));
                }
            }
            multipart.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            builder.url(url).post(multipart.build());
        } else if (isPost) {
            // A raw postContent body takes precedence over params, which are then not sent.
            if (postContent != null) {
                builder.url(url).post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), postContent));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Object key : params.keySet()) {
                        form.add(String.valueOf(key), String.valueOf(params.get(key)));
                    }
                }
                builder.url(url).post(form.build());
            }
        } else {
            // For GET, params are added after any query the url already carries, and
            // addQueryParameter encodes them.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            if (params != null) {
                for (Object key : params.keySet()) {
                    urlBuilder.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        Request request = builder.build();
        Logger.d("request " + requestCode + ": " + request.url());
        // enqueue runs on OkHttp's worker threads, so both callbacks go through postResult instead
        // of calling the listener directly.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.getMessage() can be null, so onFailure may receive a null message.
                postResult(listener, requestCode, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status check so it is consumed either way; for
                    // an error status it is dropped and only the HTTP code is reported.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        postResult(listener, requestCode, true, body);
                    } else {
                        postResult(listener, requestCode, false, "HTTP " + response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * A null listener makes the request fire-and-forget. A new main-looper Handler per call is
     * enough, since it posts only once.
     */
    private static void postResult(final OnResponseListener listener, final int requestCode,
                                   final boolean success, final String text) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(requestCode, text);
                } else {
                    listener.onFailure(requestCode, text);
                }
            }
        });
    }

    /**
     * 签名：非空参数值升序排列后拼接，再加上 key 求 MD5
     */
    public static String getSignData(String key, Object... data) {
        // Example: key K with data ("b", null, 3, "", "a") keeps "b", "3" and "a", sorts them to
        // 3ab, and hashes "3abK". Sorting is by string order, so "10" comes before "9".
        List<String> values = new ArrayList<>();
        if (data != null) {
            for (Object value : data) {
                if (value != null && !String.valueOf(value).isEmpty()) {
                    values.add(String.valueOf(value));
                }
            }
        }
        Collections.sort(values);
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            sb.append(value);
        }
        sb.append(key);
        return getMd5(sb.toString());
    }

    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0 to 255, so %02x always writes two
                // lowercase hex digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e(e);
            // An empty string is returned when hashing fails.
            return "";
        }
    }

    /**
     * 比较两个值，整数类型（int/Integer/Long…）按数值比较
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Whole-number types are compared through longValue, so Integer 5 equals Long 5. If either
        // side is a Double or Float, this branch is skipped and Object.equals decides, so Double
        // 5.0 does not equal Integer 5.
        if (a instanceof Number && b instanceof Number && !(a instanceof Double || a instanceof Float
                || b instanceof Double || b instanceof Float)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int toInteger(Object value, int defaultValue) {
        try {
            // String.valueOf turns null into "null", which fails to parse and returns
            // defaultValue; decimal text such as "3.5" also returns the default.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String value, float defaultValue) {
        try {
            // A null value throws on trim, and the exception is caught, so it also returns
            // defaultValue.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 保留至多两位小数，去掉末尾的 0（45.50 -> 45.5）
     */
    public static String double2String(double value) {
        // BigDecimal.valueOf takes the double's shortest decimal text, so 45.555 is read as
        // written and rounds up to 45.56. For 100.0 the result is 100, because toPlainString
        // avoids the 1E+2 form that stripTrailingZeros produces.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Adding through BigDecimal keeps decimal sums exact before converting back: add(0.1, 0.2)
     * gives 0.3, while plain double addition gives 0.30000000000000004.
     */
    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 格式化时间戳（秒）
     */
    public static String formatUTC(long seconds, String pattern) {
        // seconds is multiplied by 1000 as a long, so large timestamps do not overflow; the text
        // is formatted in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * 秒数转为 mm:ss
     */
    public static String formatToMinAndSec(int seconds) {
        // Minutes are not capped at 59: 3725 seconds gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 秒数转为 HH:mm:ss
     */
    public static String formatLongToTimeStr(long seconds) {
        // Example: 3725 seconds gives 01:02:05; hours are not capped at 23.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 手机号中间四位显示为 *
     */
    public static String mixPhoneNumber(String phone) {
        // Null or shorter input is returned as given. Example: abcdefghijk becomes abc****hijk;
        // everything from index 7 on is kept, so longer strings keep their extra characters.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String toJSON(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            // Malformed JSON is logged and returns null, so callers must check the result.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // giving 8 where plain truncation would give 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 缓存目录：有外部存储时放在外部缓存目录，否则放在内部缓存目录
     */
    public static File initCacheDir(Context context, String dirName) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is the fallback when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string is the fallback when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openBrowser(Activity activity, String url) {
        try {
            // When no app can handle the URL, startActivity throws ActivityNotFoundException,
            // which is caught and logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 自定义 Toast：深色圆角背景的文字，iconRes 不为 -1 时在文字上方显示图标
     */
    public static Toast showCustomToast(Toast toast, Context context, int iconRes, String message) {
        // A new Toast is built on every call and this method does not show it, so callers call
        // show() on the returned Toast.
        toast = new Toast(context);
        TextView textView = new TextView(context);
        int padding = dp2px(context, 12);
        // Vertical padding is half the horizontal: 12dp at the sides, 6dp at the top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp2px(context, 6));
        textView.setBackground(background);
        if (iconRes != -1) {
            // The icon goes in the top compound-drawable slot, so it sits above the text at its
            // intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The toast appears centred on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
