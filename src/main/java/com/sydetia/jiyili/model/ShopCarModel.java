/*
 * Describes one shopping cart entry: ids for the entry, the goods, the chosen attribute and the
 * merchant, display text, current and earlier price, quantity, a validity code and a local checked
 * flag. The merchant fields match those of ShopSortModel, which holds lists of these entries. No
 * totals are computed here; a subtotal would be price times goodsCount, for example 9.9 * 3 = 29.7
 * before double rounding.
 */
package com.sydetia.jiyili.model;

/**
 * 购物车商品
 */
public class ShopCarModel extends BaseModel {

    /**
     * id is the cart entry's own id, separate from goodsId and goodsAttrId, and nothing here stops
     * two entries from sharing a goodsId.
     */
    private int id;

    private int goodsId;

    private int goodsAttrId;

    /**
     * goodsType is an int code with no values defined here.
     */
    private int goodsType;

    private int merchantId;

    private String merchantName;

    private String goodsTitle;

    private String imageUrl;

    private String shortDesc;

    private String attrTitle;

    private String attrName;

    private double price;

    /**
     * orginPrice is stored beside price, and no rule ties the two together.
     */
    private double orginPrice;

    private int goodsCount;

    // 1 有效, 2 失效
    private int isValid;

    /**
     * checked is a boolean that starts as false, and within this class only setChecked writes it.
     * Unlike isValid, it is not an int code.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(int goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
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

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getAttrTitle() {
        return attrTitle;
    }

    public void setAttrTitle(String attrTitle) {
        this.attrTitle = attrTitle;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOrginPrice() {
        return orginPrice;
    }

    public void setOrginPrice(double orginPrice) {
        this.orginPrice = orginPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
