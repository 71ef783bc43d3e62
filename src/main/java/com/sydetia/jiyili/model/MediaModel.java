/*
 * Data holder for a media album with its price, purchase state and play state. The flags are plain
 * ints whose meanings are given in the field comments. Nothing here checks or converts them, so 0,
 * the unset value, matches none of those meanings.
 */
package com.sydetia.jiyili.model;

/**
 * 音视频专辑
 */
public class MediaModel extends BaseModel {

    private String title;

    private String imageUrl;

    private String shortDesc;

    private String notice;

    /**
     * Raw int; no range is applied here.
     */
    private int mediaLevel;

    /**
     * Count as an int; 0 when unset.
     */
    private int mediaNumber;

    /**
     * Held as int, so it cannot hold a millisecond timestamp.
     */
    private int insTime;

    /**
     * A double, so format it before display because of binary rounding.
     */
    private double price;

    // 1 已购买, 2 未购买
    private int isPurchased;

    // 1 可购买, 2 不可购买
    private int canPurchase;

    /**
     * Plain int, stored and returned unchanged.
     */
    private int lastSeriesOrderPlaySts;

    /**
     * An int, not a boolean; callers compare it with a number.
     */
    private int hasPlayOnce;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getMediaLevel() {
        return mediaLevel;
    }

    public void setMediaLevel(int mediaLevel) {
        this.mediaLevel = mediaLevel;
    }

    public int getMediaNumber() {
        return mediaNumber;
    }

    public void setMediaNumber(int mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Compare with 1 for purchased; 0 means the field was never set, not "not purchased".
     */
    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    /**
     * Likewise 1 or 2, with 0 when unset.
     */
    public int getCanPurchase() {
        return canPurchase;
    }

    public void setCanPurchase(int canPurchase) {
        this.canPurchase = canPurchase;
    }

    public int getLastSeriesOrderPlaySts() {
        return lastSeriesOrderPlaySts;
    }

    public void setLastSeriesOrderPlaySts(int lastSeriesOrderPlaySts) {
        this.lastSeriesOrderPlaySts = lastSeriesOrderPlaySts;
    }

    public int getHasPlayOnce() {
        return hasPlayOnce;
    }

    public void setHasPlayOnce(int hasPlayOnce) {
        this.hasPlayOnce = hasPlayOnce;
    }
}
