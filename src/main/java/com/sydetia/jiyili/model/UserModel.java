/*
 * Holds one user's profile: the id and access token, account and contact data, sex and level, four
 * region codes, sharing data, follower counts, a relation code and an unread message count. Every
 * field has a plain getter and setter and nothing is derived; for example, fansCount is not
 * recomputed when beFriend changes.
 */
package com.sydetia.jiyili.model;

/**
 * 用户信息(会员、经纪人、线下门店)
 */
public class UserModel extends BaseModel {

    private int id;

    /**
     * ThirdLoginResultModel also carries an accessToken, but this class does not tie the two
     * together or check expiry.
     */
    private String accessToken;

    private String account;

    private String imageUrl;

    private String nickname;

    private String phone;

    // 1 男, 2 女
    private int sex;

    /**
     * userLevel is an int code with no values defined here, and it reads 0 when unset.
     */
    private int userLevel;

    /**
     * The four region codes (province, city, area and town) are separate strings, and nothing
     * checks that each lies inside the one above it.
     */
    private String provinceCode;

    private String cityCode;

    private String areaCode;

    private String townCode;

    /**
     * qrCode, shareRegLink and shareImageUrl are stored as given and are not built from id or
     * account.
     */
    private String qrCode;

    private String shareRegLink;

    private String shareImageUrl;

    /**
     * fansCount and followsCount are independent ints with no lower bound.
     */
    private int fansCount;

    private int followsCount;

    // 0 未关注, 1 已关注, 2 互相关注
    private int beFriend;

    /**
     * unReadMsgCount reads 0 until set, and nothing in this class updates it.
     */
    private int unReadMsgCount;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Compare sex with 1 or 2 explicitly, because an unset value reads 0.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getShareRegLink() {
        return shareRegLink;
    }

    public void setShareRegLink(String shareRegLink) {
        this.shareRegLink = shareRegLink;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }

    public int getBeFriend() {
        return beFriend;
    }

    public void setBeFriend(int beFriend) {
        this.beFriend = beFriend;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }
}
