/*
 * Holds one return request for an order: its own returnedNo alongside the original orderNo, a
 * status code, a refund amount, error text, remarks, an express number, a creation time and a list
 * of returned items. Everything is plain fields behind getters and setters, with no validation.
 * Its nested GoodsList has no goodsId or price, so this class alone cannot match a returned item
 * back to an order line by id.
 */
package com.sydetia.jiyili.model;

import java.util.List;

/**
 * 退货单
 */
public class ReturnGoodsModel extends BaseModel {

    private int id;

    private String orderNo;

    /**
     * returnedNo identifies the return itself, while orderNo points to the order it came from;
     * both are free strings.
     */
    private String returnedNo;

    /**
     * returnedOrderSts is a raw int status with no codes given here, and it reads 0 when unset.
     */
    private int returnedOrderSts;

    private String returnedError;

    /**
     * returnedPrice is set independently of the items and is not checked against any quantity.
     */
    private double returnedPrice;

    private String returnedRemarks;

    private String expressNo;

    private int insTime;

    /**
     * goodsList is null until set and keeps the caller's own list reference.
     */
    private List<ReturnGoodsModel.GoodsList> goodsList;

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

    public String getReturnedNo() {
        return returnedNo;
    }

    public void setReturnedNo(String returnedNo) {
        this.returnedNo = returnedNo;
    }

    public int getReturnedOrderSts() {
        return returnedOrderSts;
    }

    public void setReturnedOrderSts(int returnedOrderSts) {
        this.returnedOrderSts = returnedOrderSts;
    }

    public String getReturnedError() {
        return returnedError;
    }

    public void setReturnedError(String returnedError) {
        this.returnedError = returnedError;
    }

    public double getReturnedPrice() {
        return returnedPrice;
    }

    public void setReturnedPrice(double returnedPrice) {
        this.returnedPrice = returnedPrice;
    }

    public String getReturnedRemarks() {
        return returnedRemarks;
    }

    public void setReturnedRemarks(String returnedRemarks) {
        this.returnedRemarks = returnedRemarks;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public List<ReturnGoodsModel.GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<ReturnGoodsModel.GoodsList> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * 退货的商品
     */
    public static class GoodsList extends BaseModel {

        private String goodsTitle;

        private String goodsAttr;

        private String imageUrl;

        /**
         * goodsNum is the returned quantity of this item. No price is held here, so no per-item
         * refund can be computed from this class.
         */
        private int goodsNum;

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

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }
    }
}
