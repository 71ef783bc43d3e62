/*
 * Describes one merchant as a plain bean with paired getters and setters. Nothing is checked or
 * transformed, so callers get back exactly what was set, and string fields that were never set
 * stay null.
 */
package com.sydetia.jiyili.model;

/**
 * 商户
 */
public class MerchantModel extends BaseModel {

    private int id;

    private String merchantName;

    /**
     * imageUrl and coverImageUrl are independent fields, and setting one leaves the other
     * untouched.
     */
    private String imageUrl;

    private String coverImageUrl;

    /**
     * The province and city codes are raw strings, and nothing checks that the city lies in the
     * province.
     */
    private String provinceCode;

    private String cityCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
