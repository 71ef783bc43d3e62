/*
 * Data holder for one product with its merchant details, selectable specs and image list. Each
 * nested AttrList item carries its own checked flag, so a selection is stored on those objects.
 * Both lists stay null until set and are returned by reference, so a change to a returned list
 * changes the model.
 */
package com.sydetia.jiyili.model;

import java.util.List;

/**
 * 商品
 */
public class GoodsModel extends BaseModel {

    private int id;

    private int merchantId;

    // 1 图书, 2 文具, 3 服装, 4 食品
    private int goodsType;

    private String title;

    private String shortDesc;

    private String imageUrl;

    private String typeName;

    private String content;

    /**
     * A double, so sums of prices can show binary rounding, such as 0.1 + 0.2 giving
     * 0.30000000000000004; format the value before display.
     */
    private double price;

    /**
     * Also a double, with the same rounding caveat as price.
     */
    private double orginPrice;

    /**
     * int count; 0 when unset.
     */
    private int salesCount;

    /**
     * Merchant fields sit flat on the product rather than in a nested object.
     */
    private String merchantName;

    private String merchantProvince;

    private String merchantCity;

    private String merchantImageUrl;

    private String merchantPhone;

    /**
     * Selectable specs; each entry has its own price and checked state.
     */
    private List<GoodsModel.AttrList> attrList;

    /**
     * Image entries; each holds only one URL string.
     */
    private List<GoodsModel.GoodsInfoList> goodsInfoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Raw type code; 0 when unset, which matches none of the listed types.
     */
    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantProvince() {
        return merchantProvince;
    }

    public void setMerchantProvince(String merchantProvince) {
        this.merchantProvince = merchantProvince;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public String getMerchantImageUrl() {
        return merchantImageUrl;
    }

    public void setMerchantImageUrl(String merchantImageUrl) {
        this.merchantImageUrl = merchantImageUrl;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    /**
     * Returns the live list, not a copy; null when never set.
     */
    public List<GoodsModel.AttrList> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<GoodsModel.AttrList> attrList) {
        this.attrList = attrList;
    }

    /**
     * Live list, not a copy; null when never set.
     */
    public List<GoodsModel.GoodsInfoList> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(List<GoodsModel.GoodsInfoList> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

    /**
     * 商品规格
     */
    public static class AttrList extends BaseModel {

        /**
         * Id of this spec, kept apart from the product id.
         */
        private int goodsAttrId;

        private String attrTitle;

        private String attrName;

        /**
         * Spec price, a double like the product's.
         */
        private double price;

        /**
         * False until set. The flag lives on the instance, so two views sharing one AttrList
         * object see the same selection.
         */
        private boolean checked;

        public int getGoodsAttrId() {
            return goodsAttrId;
        }

        public void setGoodsAttrId(int goodsAttrId) {
            this.goodsAttrId = goodsAttrId;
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

        /**
         * Boolean getter with the is prefix, so bean-style serializers map it to the key checked.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * 商品图片
     */
    public static class GoodsInfoList extends BaseModel {

        /**
         * Image address string; null when unset.
         */
        private String localUrl;

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }
    }
}
