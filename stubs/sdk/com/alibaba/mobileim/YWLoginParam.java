// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.YWLoginParam): the account and password to sign in with.
package com.alibaba.mobileim;

public class YWLoginParam {
    private final String mUserId;
    private final String mPassword;

    private YWLoginParam(String userId, String password) {
        mUserId = userId;
        mPassword = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }
}
