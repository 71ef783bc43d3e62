/*
 * Data holder for one media purchase order; values are set and returned unchanged, with no checks.
 */
package com.sydetia.jiyili.model;

/**
 * 音视频订单
 */
public class MediaOrderModel extends BaseModel {

    private String orderTitle;

    private String imageUrl;

    // 1 套餐, 2 单集
    private int orderType;

    /**
     * int count; 0 when unset.
     */
    private int mediaNumber;

    /**
     * A double total; format it before display, since binary doubles round, for example 0.1 + 0.2
     * prints 0.30000000000000004.
     */
    private double totalPrice;

    /**
     * Held as int, so it fits times in seconds but not in milliseconds.
     */
    private int insTime;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns 0 when unset, which is neither 1 nor 2 from the field comment.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getMediaNumber() {
        return mediaNumber;
    }

    public void setMediaNumber(int mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }
}
