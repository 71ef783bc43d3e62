/*
 * Carries one goods order: the order header, the merchant's contact details, status and payment
 * codes, timers, the buyer's address and a list of nested GoodsList line items. All state is plain
 * fields behind getters and setters with no validation, so nothing here keeps totalPrice
 * consistent with the line items. The nested GoodsList is a separate static type from
 * ReturnGoodsModel.GoodsList, so items of the two types cannot be mixed in one list.
 */
package com.sydetia.jiyili.model;

import java.util.List;

/**
 * 商品订单
 */
public class OrderModel extends BaseModel {

    private int id;

    private String orderNo;

    private int merchantId;

    private String merchantName;

    private String merchantPhone;

    /**
     * orderSts is a raw int status. This class does not spell out its codes, and an order whose
     * status was never set reads 0.
     */
    private int orderSts;

    // 1 支付宝, 2 微信, 3 连连
    private int payType;

    /**
     * The total is a double, so a sum of line prices can carry small binary rounding errors; round
     * before display or comparison.
     */
    private double totalPrice;

    // 剩余支付时间(秒)
    private int remainedTime;

    /**
     * insTime is a raw int with no unit given here. It is returned as stored and reads 0 when
     * unset.
     */
    private int insTime;

    // 1 支持售后, 2 不支持
    private int canReturn;

    // 1 已申请售后, 2 未申请
    private int isReturned;

    /**
     * cancelReason and invalidReason are independent strings and stay null unless set.
     */
    private String cancelReason;

    private String invalidReason;

    private String expressNo;

    /**
     * The getter returns this same AddressModel reference, so changes made through it show up in
     * this order.
     */
    private AddressModel userAddress;

    /**
     * goodsList is null until set. setGoodsList stores the caller's list itself, so later changes
     * to that list are seen here.
     */
    private List<OrderModel.GoodsList> goodsList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public int getOrderSts() {
        return orderSts;
    }

    public void setOrderSts(int orderSts) {
        this.orderSts = orderSts;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRemainedTime() {
        return remainedTime;
    }

    public void setRemainedTime(int remainedTime) {
        this.remainedTime = remainedTime;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public int getCanReturn() {
        return canReturn;
    }

    public void setCanReturn(int canReturn) {
        this.canReturn = canReturn;
    }

    public int getIsReturned() {
        return isReturned;
    }

    public void setIsReturned(int isReturned) {
        this.isReturned = isReturned;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public AddressModel getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(AddressModel userAddress) {
        this.userAddress = userAddress;
    }

    public List<OrderModel.GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderModel.GoodsList> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * 订单中的商品
     */
    public static class GoodsList extends BaseModel {

        /**
         * Each line item records goodsId, title, attribute text, image, unit price and quantity.
         * No line total is computed, so the caller must work out price times goodsNum, for example
         * 12.5 * 2 = 25.0.
         */
        private int goodsId;

        private String goodsTitle;

        private String goodsAttr;

        private String imageUrl;

        private double price;

        private int goodsNum;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public String getGoodsAttr() {
            return goodsAttr;
        }

        public void setGoodsAttr(String goodsAttr) {
            this.goodsAttr = goodsAttr;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }
    }
}
