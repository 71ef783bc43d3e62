/*
 * Carries one payment's data: a single payInfo string, seven string parameters of a prepay
 * request, and an int status. Every field is a plain getter and setter pair with no validation, so
 * whatever a caller sets is returned unchanged.
 */
package com.sydetia.jiyili.model;

/**
 * 支付信息: 支付宝 payInfo, 微信预支付参数, 支付状态
 */
public class PayModel extends BaseModel {

    private String payInfo;

    private String appid;

    private String partnerid;

    private String prepayid;

    private String noncestr;

    /**
     * Kept as a String like the other prepay parameters, so no numeric parsing or range check
     * happens here.
     */
    private String timestamp;

    private String packageX;

    /**
     * Stored as given; nothing in this class computes or checks the signature against the other
     * fields.
     */
    private String sign;

    // 1 已支付
    private int paySts;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Reads 0 until set, which differs from the paid value 1, so an unset status never counts as
     * paid.
     */
    public int getPaySts() {
        return paySts;
    }

    public void setPaySts(int paySts) {
        this.paySts = paySts;
    }
}
