/*
 * Plain holder for three Weibo user fields, filled by parse from a JSON object. optString gives an
 * empty string rather than null for a missing field, so parse returns null only when the text is
 * not a JSON object.
 */
package com.common.android.share.sinawb;

import org.json.JSONObject;

/**
 * 微博用户信息
 */
public class User {
    public String idstr;
    public String screen_name;
    public String profile_image_url;

    /**
     * 解析 users/show 的结果，失败时返回 null
     */
    public static User parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            User user = new User();
            user.idstr = obj.optString("idstr");
            user.screen_name = obj.optString("screen_name");
            user.profile_image_url = obj.optString("profile_image_url");
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}
