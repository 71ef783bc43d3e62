/*
 * Cart item to submit: goods id, count and merchant are plain ints, while id and goodsAttrId are
 * boxed so they can be left null.
 */
package com.sydetia.jiyili.model;

/**
 * 提交的购物车商品; id 与 goodsAttrId 为 0 时不设置, 不出现在 JSON 中
 */
public class GoodsUpdateModel extends BaseModel {

    /**
     * Comparing getId() with an int unboxes it and throws NullPointerException when it is null.
     */
    private Integer id;

    private int goodsId;

    /**
     * No lower bound here; 0 or negative counts pass through unchanged.
     */
    private int goodsCount;

    private int merchantId;

    /**
     * Boxed like id, with the same unboxing caveat.
     */
    private Integer goodsAttrId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(Integer goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }
}
