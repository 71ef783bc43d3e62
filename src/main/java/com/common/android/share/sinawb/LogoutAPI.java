/*
 * Revokes a Weibo OAuth2 access token with a GET to the revoke endpoint carrying the token in the
 * query, sent through the background request shared with UsersAPI.
 */
package com.common.android.share.sinawb;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博注销接口：回收授权，成功时返回 {"result":"true"}
 */
public class LogoutAPI {
    private static final String URL_REVOKE = "https://api.weibo.com/oauth2/revokeoauth2";

    private final Oauth2AccessToken mAccessToken;

    public LogoutAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public void logout(RequestListener listener) {
        UsersAPI.request(URL_REVOKE + "?access_token=" + mAccessToken.getToken(), listener);
    }
}
