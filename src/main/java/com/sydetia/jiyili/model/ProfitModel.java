/*
 * Carries one income line: who it belongs to (image and nickname), the amount, its type, when it
 * was inserted, and a remark. Fields and accessors are interleaved, and no setter validates or
 * trims its value.
 */
package com.sydetia.jiyili.model;

/**
 * 个人和组织详情所对应的收益model
 */

public class ProfitModel {

    //头像
    private String imageUrl;

    //昵称
    private String nickName;

    //金额
    private double capital;

    //收益的类型
    private int incomeType;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    //时间
    private int insTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(int incomeType) {
        this.incomeType = incomeType;
    }

    public double getCapital() {
        return capital;
    }

    /**
     * The capital setter stores any double as given, including negative amounts, with no rounding.
     */
    public void setCapital(double capital) {
        this.capital = capital;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    //备注
    private String remarks;

    /**
     * remarks, like the other String fields, starts as null, while the numeric fields start at 0.
     */
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


}
