/*
 * Wraps the single totalOrderNo string returned after an order is submitted; it is null until set.
 */
package com.sydetia.jiyili.model;

/**
 * 提交订单的结果
 */
public class SubmitOrderModel extends BaseModel {

    private String totalOrderNo;

    public String getTotalOrderNo() {
        return totalOrderNo;
    }

    public void setTotalOrderNo(String totalOrderNo) {
        this.totalOrderNo = totalOrderNo;
    }
}
