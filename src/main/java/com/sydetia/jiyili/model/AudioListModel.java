/*
 * Serializable record for one media item in a list: its type, URL, duration, level, price, text
 * fields, display and purchase state, and play progress. All sixteen fields are read and written
 * through plain getters and setters with no validation, and toString renders every one of them.
 */
package com.sydetia.jiyili.model;

public class AudioListModel extends BaseModel{


    private int id;

    private int mediaType;

    private String mediaUrl;

    private int mediaTime;

    private int mediaLevel;

    /**
     * The price setter stores any double as given, including negatives, with no rounding to cents.
     */
    private double price;

    private String title;

    private String shortDesc;

    private String notice;

    private int insUid;

    private int insTime;

    private int showSts;

    /**
     * isPurchased is an int, not a boolean, so callers test it against numeric codes, and it reads
     * 0 until set.
     */
    private int isPurchased;

    private int stsUpdTime;

    /**
     * playSts and playPercent start at 0, so an item whose progress was never set looks unplayed.
     */
    private int playSts;

    /**
     * Nothing here keeps playPercent within 0 to 100; the setter accepts any int.
     */
    private int playPercent;




    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getInsUid() {
        return insUid;
    }

    public void setInsUid(int insUid) {
        this.insUid = insUid;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public int getShowSts() {
        return showSts;
    }

    public void setShowSts(int showSts) {
        this.showSts = showSts;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    public int getStsUpdTime() {
        return stsUpdTime;
    }

    public void setStsUpdTime(int stsUpdTime) {
        this.stsUpdTime = stsUpdTime;
    }

    public int getPlaySts() {
        return playSts;
    }

    public void setPlaySts(int playSts) {
        this.playSts = playSts;
    }

    public int getPlayPercent() {
        return playPercent;
    }

    public void setPlayPercent(int playPercent) {
        this.playPercent = playPercent;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getMediaLevel() {
        return mediaLevel;
    }

    public void setMediaLevel(int mediaLevel) {
        this.mediaLevel = mediaLevel;
    }

    /**
     * String fields are wrapped in single quotes and numbers are left bare, so an unset title
     * prints as title='null' and an unset price prints as price=0.0.
     */
    @Override
    public String toString() {
        return "AudioListModel{" +
                "id=" + id +
                ", mediaType=" + mediaType +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", mediaTime=" + mediaTime +
                ", mediaLevel=" + mediaLevel +
                ", price=" + price +
                ", title='" + title + '\'' +
                ", shortDesc='" + shortDesc + '\'' +
                ", notice='" + notice + '\'' +
                ", insUid=" + insUid +
                ", insTime=" + insTime +
                ", showSts=" + showSts +
                ", isPurchased=" + isPurchased +
                ", stsUpdTime=" + stsUpdTime +
                ", playSts=" + playSts +
                ", playPercent=" + playPercent +
                '}';
    }
}
