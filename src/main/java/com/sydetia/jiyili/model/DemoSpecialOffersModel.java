/*
 * Holds one offer entry with a title, a price kept as text, an introduction and an image reference
 * stored as an Integer. Plain accessors read and write each field, and toString lists all four.
 */
package com.sydetia.jiyili.model;

public class DemoSpecialOffersModel {

    private String commodityTitle;
    /**
     * The price is a String, so no numeric parsing, formatting or arithmetic happens in this
     * class.
     */
    private String commodityPrice;
    private String CommodityIntroduction;

    public Integer getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(Integer imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * imgUrl stays null until setImgUrl runs, so unboxing getImgUrl() into an int before then
     * throws NullPointerException.
     */
    private Integer imgUrl;

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public String getCommodityIntroduction() {
        return CommodityIntroduction;
    }

    /**
     * The assignment needs no this. prefix because the parameter differs from
     * CommodityIntroduction in case and so does not shadow it.
     */
    public void setCommodityIntroduction(String commodityIntroduction) {
        CommodityIntroduction = commodityIntroduction;
    }

    @Override
    public String toString() {
        return "DemoSpecialOffersModel{" +
                "commodityTitle='" + commodityTitle + '\'' +
                ", commodityPrice='" + commodityPrice + '\'' +
                ", CommodityIntroduction='" + CommodityIntroduction + '\'' +
                ", imgUrl=" + imgUrl +
                '}';
    }
}
