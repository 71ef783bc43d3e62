/*
 * Groups cart entries under one merchant: a merchant id and name, the list of ShopCarModel
 * entries, an int validity code and a selected flag. Nothing here keeps selected in step with the
 * entries' own checked flags, or keeps this merchantId consistent with theirs, so callers must do
 * both.
 */
package com.sydetia.jiyili.model;

import java.util.List;

/**
 * 购物车按商户分组
 */
public class ShopSortModel extends BaseModel {

    private int merchantId;

    private String merchantName;

    /**
     * The list is stored as given and is null until set.
     */
    private List<ShopCarModel> shopCarModelList;

    // 1 有效, 2 失效
    private int invalid;

    private boolean selected;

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

    public List<ShopCarModel> getShopCarModelList() {
        return shopCarModelList;
    }

    public void setShopCarModelList(List<ShopCarModel> shopCarModelList) {
        this.shopCarModelList = shopCarModelList;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
