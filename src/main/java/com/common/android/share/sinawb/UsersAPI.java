/*
 * Calls Weibo user endpoints with the access token in the query string. The shared request method
 * runs a blocking GET through HttpNetworkUtils on a new thread and calls the listener on that same
 * thread, so listeners must switch to the main thread before touching views.
 */
package com.common.android.share.sinawb;

import com.common.android.share.net.HttpNetworkUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博用户接口
 */
public class UsersAPI {
    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * 根据用户 ID 获取用户信息，在子线程请求，结果交给 listener
     */
    public void show(long uid, RequestListener listener) {
        request(URL_SHOW + "?access_token=" + mAccessToken.getToken() + "&uid=" + uid, listener);
    }

    /**
     * Any failure, whether network, HTTP status or decoding, reaches the listener as a
     * WeiboException naming the URL, because getHttpResponse collapses all of them to null.
     */
    static void request(final String url, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = HttpNetworkUtils.getHttpResponse(null, url);
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onWeiboException(new WeiboException("request failed: " + url));
                }
            }
        }).start();
    }
}
