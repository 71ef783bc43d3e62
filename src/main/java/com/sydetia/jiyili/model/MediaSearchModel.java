/*
 * Holds one audio or video search result as a plain mutable bean. Every field is private with a
 * matching getter and setter, and no method checks or derives anything, so whatever is set comes
 * back unchanged.
 */
package com.sydetia.jiyili.model;

/**
 * 音视频搜索结果
 */
public class MediaSearchModel extends BaseModel {

    private String title;

    private String imageUrl;

    /**
     * The int counters and codes below read 0 until set, so a 0 cannot be told apart from a value
     * that was never set.
     */
    private int playCount;

    private int mediaNumber;

    private int mediaLevel;

    private int mediaType;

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

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getMediaNumber() {
        return mediaNumber;
    }

    public void setMediaNumber(int mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public int getMediaLevel() {
        return mediaLevel;
    }

    public void setMediaLevel(int mediaLevel) {
        this.mediaLevel = mediaLevel;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
