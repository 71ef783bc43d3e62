/*
 * Records one withdrawal: the amount, a status code, audit remarks and the creation time, each
 * with a plain getter and setter.
 */
package com.sydetia.jiyili.model;

/**
 * 提现记录
 */
public class WithdrawRecordModel extends BaseModel {

    /**
     * capital is a double, so amounts such as 0.1 are not exact and should be rounded for display.
     */
    private double capital;

    // 1 审核中, 2 成功, 3 失败
    private int drawingSts;

    /**
     * auditRemarks stays null unless set.
     */
    private String auditRemarks;

    private int insTime;

    public double getCapital() {
        return capital;
    }

    public void setCapital(double capital) {
        this.capital = capital;
    }

    public int getDrawingSts() {
        return drawingSts;
    }

    public void setDrawingSts(int drawingSts) {
        this.drawingSts = drawingSts;
    }

    public String getAuditRemarks() {
        return auditRemarks;
    }

    public void setAuditRemarks(String auditRemarks) {
        this.auditRemarks = auditRemarks;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }
}
