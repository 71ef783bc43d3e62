/*
 * JavaScript bridge for pages in a WebView. Each @JavascriptInterface method exposes one device or
 * app service to page scripts. The Activity passed to the constructor is used for system services,
 * the local user database, navigation and finishing the page.
 */
package com.sydetia.jiyili.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.NetWorkUtil;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.ui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供h5app的系统相关接口
 */
public class SystemPlugin {
    private Activity mActivity;

    public SystemPlugin(Activity activity) {
        this.mActivity = activity;
    }

    public String name() {
        return "sys";
    }

    @JavascriptInterface
    public String getUUID() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @JavascriptInterface
    public void copyToClipboard(String msgStr) {

        ClipboardManager clipboard = (ClipboardManager) mActivity
                .getSystemService(Activity.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with plain text labelled "Copied Text".
        ClipData clip = ClipData.newPlainText("Copied Text", msgStr);
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public String get_user_info() {
        // Returns an empty string, not null, if building the JSON fails; on success the result
        // holds user_id and access_token.
        String retStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", DBManager.getInstance(mActivity).getUserId());
            jsonObject.put("access_token", DBManager.getInstance(mActivity).getAccessToken());
            retStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    @JavascriptInterface
    public Integer getUserId() {
        return DBManager.getInstance(mActivity).getUserId();
    }

    @JavascriptInterface
    public void clearLoginUserInfo() {
        // Logs the user out in the local database; the WebView page stays open.
        DBManager.getInstance(mActivity).setLogout(mActivity);
    }

    @JavascriptInterface
    public String getAppVersion() {
        return CommonUtils.getVersionName(mActivity);
    }

    @JavascriptInterface
    public String checkNetWorkStatus() {
        // String flags for scripts: "1" when a network is available, "0" otherwise.
        return NetWorkUtil.isNetworkAvailable(mActivity) ? "1" : "0";
    }

    @JavascriptInterface
    public void openBrowser(String openUrl) {
        // Does nothing when no Activity was given.
        if (mActivity != null) {
            CommonUtils.openBrowser(mActivity, openUrl);
        }
    }

    @JavascriptInterface
    public void openWebView(String loadUrl) {
        if (mActivity != null) {
            // Opens WebViewActivity with an empty title, the given URL and the title bar hidden,
            // on top of the current page.
            Intent mIntent = new Intent(mActivity, WebViewActivity.class);
            mIntent.putExtra("title", "");
            mIntent.putExtra("load_url", loadUrl);
            mIntent.putExtra("show_titlebar", false);
            mActivity.startActivity(mIntent);
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        if (mActivity != null) {
            // Finishes the hosting Activity, which closes the page that made the call.
            mActivity.finish();
        }
    }
}
