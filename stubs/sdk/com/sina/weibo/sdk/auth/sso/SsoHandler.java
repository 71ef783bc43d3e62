// Stand-in for Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler). The Weibo client is absent here, so authorize
// reports that it cannot sign in; an answer coming back through onActivityResult is still passed on.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity mActivity;
    private final WeiboAuth mWeiboAuth;
    private WeiboAuthListener mAuthListener;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        mActivity = activity;
        mWeiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        listener.onWeiboException(new WeiboException("Weibo client is not installed"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mAuthListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            mAuthListener.onComplete(data.getExtras());
        } else {
            mAuthListener.onCancel();
        }
    }
}
