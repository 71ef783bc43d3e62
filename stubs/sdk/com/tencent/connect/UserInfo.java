// Stand-in for Tencent QQ Open SDK (com.tencent.connect.UserInfo). The stand-in plays the QQ server as well: it answers the
// signed-in account's profile (nickname and 40/100 px avatar urls) on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mToken.isSessionValid()) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                            .put("nickname", "QQ用户" + mToken.getOpenId().substring(mToken.getOpenId().length() - 4))
                            .put("figureurl_qq_1", "http://localhost/qq/avatar_40.png")
                            .put("figureurl_qq_2", "http://localhost/qq/avatar_100.png"));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
