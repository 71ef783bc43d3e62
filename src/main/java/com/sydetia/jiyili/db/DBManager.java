/*
 * Wraps MyPreferenceManager behind one shared DBManager so the app reads and writes user session,
 * location, address, payment-account and app settings as named key/value pairs. Each typed getter
 * and setter pair funnels through saveValue/saveIntValue and getValue/getIntValue with a key from
 * OPKey, so a pair only matches when both sides use the same key. Setters hand back the boolean
 * returned by the preference manager. setLogout overwrites the login-related keys with values that
 * isLogin then rejects, and starts ShareActivity to sign out of a third-party account when the
 * stored login type calls for it.
 */
package com.sydetia.jiyili.db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.android.db.CacheHelper;
import com.common.android.share.ShareActivity;
import com.common.android.share.ShareConstants;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;

public class DBManager {

    private Context mContext;

    private MyPreferenceManager mPreferenceManager;

    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static DBManager instance;

    private DBManager(Context context) {
        this.mContext = context;
        mPreferenceManager = MyPreferenceManager.getInstance(context);
    }

    /**
     * Only the first call's context is used to build the instance; later calls return the existing
     * one and ignore their argument.
     */
    public static DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    /**
     * 标记已经加载过引导页
     */
    public boolean setFirstLoaded() {
        // The marker is the string "1"; isFirstLoaded checks for exactly that value.
        return saveValue(OPKey.FIRST_LOADED, "1");

    }

    /**
     * 是否已经加载过引导页
     */
    public boolean isFirstLoaded() {
        // Calling equals on the literal means a null stored value cannot throw here and simply
        // reads as not loaded.
        return "1".equals(getValue(OPKey.FIRST_LOADED));

    }

    /**
     * setLogout writes -1 here, and isLogin treats any id that is not above 0 as logged out.
     */
    public boolean setUserId(Integer uid) {
        return saveIntValue(OPKey.USER_ID, uid);
    }

    public Integer getUserId() {
        return getIntValue(OPKey.USER_ID);
    }

    public boolean setProvince(String province) {
        return saveValue(OPKey.PROVINCE, province);
    }

    public String getProvince() {
        return getValue(OPKey.PROVINCE);
    }

    public boolean setCity(String city) {
        return saveValue(OPKey.CITY, city);
    }

    public String getCity() {
        return getValue(OPKey.CITY);
    }

    public boolean setArea(String area) {
        return saveValue(OPKey.AREA, area);
    }

    public String getArea() {
        return getValue(OPKey.AREA);
    }

    public boolean setTown(String town) {
        return saveValue(OPKey.TOWN, town);
    }

    public String getTown() {
        return getValue(OPKey.TOWN);
    }

    public boolean setQrCode(String qr) {
        return saveValue(OPKey.QR_CODE, qr);
    }

    public String getQrCode() {
        return getValue(OPKey.QR_CODE);
    }

    public boolean setAudioIntroduce(String value) {
        return saveValue(OPKey.AUDIO_INTRODUCE, value);
    }

    public String getAudioIntroduce() {
        return getValue(OPKey.AUDIO_INTRODUCE);
    }

    public boolean setAudioNotice(String value) {
        return saveValue(OPKey.AUDIO_NOTICE, value);
    }

    public String getAudioNotice() {
        return getValue(OPKey.AUDIO_NOTICE);
    }

    public boolean setAudioIntroduceCharge(String value) {
        return saveValue(OPKey.AUDIO_INTRODUCE_CHARGE, value);
    }

    public String getAudioIntroduceCharge() {
        return getValue(OPKey.AUDIO_INTRODUCE_CHARGE);
    }

    public boolean setAudioNoticeCharge(String value) {
        return saveValue(OPKey.AUDIO_NOTICE_CHYARGE, value);
    }

    public String getAudioNoticeCharge() {
        return getValue(OPKey.AUDIO_NOTICE_CHYARGE);
    }

    public boolean setAliPayAccount(String value) {
        return saveValue(OPKey.ALI_PAY_ACCOUNT, value);
    }

    public String getAliPayAccount() {
        return getValue(OPKey.ALI_PAY_ACCOUNT);
    }

    public boolean setAliPayAccountName(String value) {
        return saveValue(OPKey.ALI_PAY_ACCOUNT_NAME, value);
    }

    public String getAliPayAccountName() {
        return getValue(OPKey.ALI_PAY_ACCOUNT_NAME);
    }

    public boolean setAliPayAccountPhone(String value) {
        return saveValue(OPKey.ALI_PAY_ACCOUNT_PHONE, value);
    }

    public String getAliPayAccountPhone() {
        return getValue(OPKey.ALI_PAY_ACCOUNT_PHONE);
    }

    /**
     * setLogout resets this to -1 alongside the address, contact and contact phone strings.
     */
    public boolean setDefaultAddressId(Integer value) {
        return saveIntValue(OPKey.DEFAULT_ADDRESS_ID, value);
    }

    public Integer getDefaultAddressId() {
        return getIntValue(OPKey.DEFAULT_ADDRESS_ID);
    }

    public boolean setContact(String contact) {
        return saveValue(OPKey.DEFAULT_CONTACT, contact);
    }

    public String getContact() {
        return getValue(OPKey.DEFAULT_CONTACT);
    }

    public boolean setContactPhone(String contact) {
        return saveValue(OPKey.DEFAULT_CONTACT_PHONE, contact);
    }

    public String getContactPhone() {
        return getValue(OPKey.DEFAULT_CONTACT_PHONE);
    }

    public boolean setDefaultAddress(String value) {
        return saveValue(OPKey.DEFAULT_ADDRESS, value);
    }

    public String getDefaultAddress() {
        return getValue(OPKey.DEFAULT_ADDRESS);
    }

    public String getShareRegLink() {
        return getValue(OPKey.SHARE_REG_LINK);
    }

    public boolean setShareRegLink(String value) {
        return saveValue(OPKey.SHARE_REG_LINK, value);
    }

    public String getShareImageUrl() {
        return getValue(OPKey.SHARE_IMAGE_URL);
    }

    public boolean setShareImageUrl(String value) {
        return saveValue(OPKey.SHARE_IMAGE_URL, value);
    }

    public boolean setUserAccount(String value) {
        return saveValue(OPKey.USER_ACCOUNT, value);
    }

    public String getUserAccount() {
        return getValue(OPKey.USER_ACCOUNT);
    }

    public boolean setUserSex(int sex) {
        return saveIntValue(OPKey.USER_SEX, sex);
    }

    public int getUserSex() {
        return getIntValue(OPKey.USER_SEX);
    }

    /**
     * USER_TYPE and USER_LOGIN_TYPE are separate keys; only the login type decides the third-party
     * sign-out in setLogout.
     */
    public boolean setUserType(Integer utype) {
        return saveIntValue(OPKey.USER_TYPE, utype);
    }


    public Integer getUserLoginType() {
        return getIntValue(OPKey.USER_LOGIN_TYPE);
    }

    public boolean setUserLoginType(Integer utype) {
        return saveIntValue(OPKey.USER_LOGIN_TYPE, utype);
    }

    public Integer getUserType() {
        return getIntValue(OPKey.USER_TYPE);
    }

    public boolean setUnReadMessageCount(Integer num) {
        return saveIntValue(OPKey.UNREAD_MESSAGE_COUNT, num);
    }

    public Integer getUnReadMessageCount() {
        // Reads through the preference manager directly with 0 as the default argument, the same
        // value setLogout writes, instead of going through getIntValue.
        return mPreferenceManager.getInteger(OPKey.UNREAD_MESSAGE_COUNT, 0);
    }

    public boolean setUserAvatar(String value) {
        return saveValue(OPKey.USER_AVATAR, value);
    }

    public String getUserAvatar() {
        return getValue(OPKey.USER_AVATAR);
    }

    public boolean setNickName(String nick) {
        return saveValue(OPKey.NICKNAME, nick);
    }

    public String getNickName() {
        return getValue(OPKey.NICKNAME);
    }

    public boolean setPhone(String phone) {
        return saveValue(OPKey.PHONE, phone);
    }

    public String getPhone() {
        return getValue(OPKey.PHONE);
    }

    public boolean setAccessToken(String accessToken) {
        return saveValue(OPKey.ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        return getValue(OPKey.ACCESS_TOKEN);
    }

    public boolean setJPush(boolean ispush) {
        // Stored as 1 or 0, and getJpush reads true only for exactly 1, so any other stored number
        // reads as false.
        return saveIntValue(OPKey.JPUSH, ispush ? 1 : 0);
    }

    public boolean getJpush() {
        return getIntValue(OPKey.JPUSH) == 1;
    }

    public boolean setSearchHistory(String keyword) {
        // Everything is kept under one key, so each call replaces the string saved before rather
        // than adding to it.
        return saveValue(OPKey.SEARCH_HISTORY, keyword);
    }

    public String getSearchHistory() {
        return getValue(OPKey.SEARCH_HISTORY);
    }


    /**
     * Overwrites session, location, payment-account and address keys with -1, an empty string or
     * 0, clears the search cache, then may start ShareActivity. Keys such as phone, sex, QR code,
     * the audio settings, share links, host, JPUSH, SEARCH_HISTORY and USER_LOGIN_TYPE are not
     * reset here.
     */
    public void setLogout(Activity activity) {
        setUserId(-1);
        setUserType(-1);
        setAccessToken("");
        setUserAvatar("");
        setProvince("");
        setCity("");
        setArea("");
        setTown("");
        setNickName("");
        setUserAccount("");


        setAliPayAccount("");
        setAliPayAccountName("");
        setAliPayAccountPhone("");
        setDefaultAddressId(-1);
        setDefaultAddress("");
        setContact("");
        setContactPhone("");
        setUnReadMessageCount(0);
        // Clears the cache named by Config.search_cache, which is separate from the SEARCH_HISTORY
        // preference key.
        CacheHelper.clear(activity, Config.search_cache);

        //退出第三方

        Intent intent = new Intent(activity, ShareActivity.class);
        // Starts at -1 so a login type that matches no case below can be detected afterwards.
        int logoutType = -1;
        // map the stored login type to the logout type expected by ShareActivity
        switch (getUserLoginType()) {
            case Constants.UserRegisterType.QQ:
                logoutType = ShareConstants.ShareType.QQ;
                break;
            case Constants.UserRegisterType.Wechat:
                logoutType = ShareConstants.ShareType.WECHAT;
                break;
            case Constants.UserRegisterType.Webo:
                logoutType = ShareConstants.ShareType.WEIBO;
                break;

        }
        // A login type other than QQ, Wechat or Webo leaves -1, so the method ends after clearing
        // local data and no activity is started.
        if (logoutType != -1) {
            intent.putExtra("logout_type", logoutType);
            activity.startActivity(intent);
        }

    }

    public boolean isLogin() {
        // Both parts must hold: with user id 42 and token "abc" this returns true, with 42 and ""
        // it returns false, and after setLogout the id -1 already fails the first check.
        return getUserId() > 0 &&!TextUtils.isEmpty(getAccessToken());
    }


    /**
     * The string values, not the constant names, are what get stored, so changing a value leaves
     * data saved under the old string unreachable by these getters.
     */
    public final class OPKey {
        public static final String FIRST_LOADED = "first_loaded";
        public static final String AUDIO_INTRODUCE_CHARGE = "audio_introduce_charge";
        public static final String AUDIO_NOTICE_CHYARGE = "audio_notice_charge";
        public static final String AUDIO_INTRODUCE = "audio_introduce";
        public static final String AUDIO_NOTICE = "audio_notice";
        public static final String DEFAULT_CONTACT = "default_contact";
        public static final String DEFAULT_CONTACT_PHONE = "default_contact_phone";
        public static final String DEFAULT_ADDRESS_ID = "default_address_id";
        public static final String SEARCH_HISTORY = "search_history";
        public static final String SHARE_REG_LINK = "share_reg_link";
        public static final String SHARE_IMAGE_URL = "share_image_url";
        public static final String DEFAULT_ADDRESS = "default_address";
        public static final String USER_ID = "user_id";
        public static final String USER_TYPE = "user_type";
        public static final String USER_LOGIN_TYPE = "user_login_type";
        public static final String USER_SEX = "user_sex";
        public static final String USER_ACCOUNT = "user_account";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String AREA = "area";
        public static final String TOWN = "town";
        public static final String USER_AVATAR = "user_avatar";
        public static final String NICKNAME = "nickname";
        public static final String PHONE = "phone";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String JPUSH = "jpush";
        public static final String ALI_PAY_ACCOUNT = "alipay_account";
        public static final String ALI_PAY_ACCOUNT_NAME = "alipay_account_name";
        public static final String ALI_PAY_ACCOUNT_PHONE = "alipay_account_phone";
        public static final String QR_CODE = "qr_code";
        public static final String UNREAD_MESSAGE_COUNT = "unread_msg_count";
        public static final String HOST = "host";

    }


    public String getHost() {
        return getValue(OPKey.HOST);
    }

    /**
     * Unlike the other setters, the result of the save is discarded.
     */
    public void setHost(String host) {
        saveValue(OPKey.HOST, host);
    }


    /**
     * Common write path for every string setter; the preference manager's result is returned
     * unchanged.
     */
    public boolean saveValue(String key, String value) {
        return mPreferenceManager.putString(key, value);
    }


    /**
     * Common write path for the integer setters, including the 1/0 push flag.
     */
    public boolean saveIntValue(String key, Integer value) {
        return mPreferenceManager.putInteger(key, value);
    }


    /**
     * Common read path for every string getter; what comes back for an unset key is up to
     * MyPreferenceManager.
     */
    public String getValue(String key) {
        return mPreferenceManager.getString(key);
    }

    /**
     * Common read path for the integer getters except the unread message count, which passes its
     * own default.
     */
    public Integer getIntValue(String key) {
        return mPreferenceManager.getInteger(key);
    }


}
