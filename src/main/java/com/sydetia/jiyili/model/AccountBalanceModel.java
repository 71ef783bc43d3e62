/*
 * Holds one balance amount as a double, with a plain getter and setter.
 */
package com.sydetia.jiyili.model;

/**
 * 账户余额
 */
public class AccountBalanceModel extends BaseModel {

    private double totalCapital;

    public double getTotalCapital() {
        return totalCapital;
    }

    public void setTotalCapital(double totalCapital) {
        this.totalCapital = totalCapital;
    }
}
