/*
 * Plain data holder for one store: seven private fields, each read and written only through its
 * own getter and setter with no checks or conversions, on top of whatever BaseModel carries.
 */
package com.sydetia.jiyili.model;

/**
 * 线下门店
 */
public class OutlineStoreModel extends BaseModel {

    private String storeName;

    private String shortDesc;

    private String imageUrl;

    /**
     * Plain int with no range check; it reads 0 until a setter call stores something else.
     */
    private int tag;

    private int agentUserId;

    /**
     * Unset coordinates read 0.0, which is a valid position, so nothing here tells a missing
     * location from a real one.
     */
    private double latitude;

    private double longitude;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(int agentUserId) {
        this.agentUserId = agentUserId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
