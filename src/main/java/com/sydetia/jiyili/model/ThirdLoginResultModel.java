/*
 * Carries the outcome of a third-party login: a user id, an access token and a registered code.
 */
package com.sydetia.jiyili.model;

/**
 * 第三方登录结果
 */
public class ThirdLoginResultModel extends BaseModel {

    private int id;

    private String accessToken;

    // 1 已注册, 2 未注册
    private int registered;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Compare this value with 1 or 2 explicitly, because an unset value reads 0, which is neither.
     */
    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }
}
