// Stand-in for Tencent QQ Open SDK (com.tencent.connect.auth.QQAuth). The stand-in plays the QQ client as well: sign-in
// completes at once, on the main thread, for one fixed account derived from the app id.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
    private static final String EXPIRES_IN = "7776000";

    private final QQToken mToken;

    private QQAuth(String appId) {
        mToken = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    /**
     * The activity and scope are ignored here, while the real SDK uses them to open QQ sign-in
     * asking for those permissions.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String suffix = Integer.toHexString(mToken.getAppId().hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = "qq_openid_" + suffix;
                String accessToken = "qq_token_" + suffix;
                mToken.setOpenId(openId);
                mToken.setAccessToken(accessToken, EXPIRES_IN);
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
                            .put("access_token", accessToken).put("expires_in", EXPIRES_IN));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, null);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
