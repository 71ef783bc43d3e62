/*
 * Wraps one double amount that is 0.0 until set; unlike the BaseModel subclasses, it does not
 * implement Serializable.
 */
package com.sydetia.jiyili.model;

/**
 * 提取资金的model,个人和组织
 */

public class DrawingCapitalModel {

    //提取的总计
    private double presentedCapital;

    public double getPresentedCapital() {
        return presentedCapital;
    }

    public void setPresentedCapital(double presentedCapital) {
        this.presentedCapital = presentedCapital;
    }
}
