/*
 * Data holder for one play record of a media item, with its URL, pricing flag, length and play
 * progress.
 */
package com.sydetia.jiyili.model;

/**
 * 播放记录
 */
public class MediaRecordModel extends BaseModel {

    private int id;

    private String title;

    private String mediaUrl;

    // 1 免费, 2 收费
    private int mediaType;

    /**
     * Raw int; no range is applied here.
     */
    private int mediaLevel;

    // 秒
    private int mediaTime;

    // 0-100
    private int playPercent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * 0 when unset, which is neither of the two flags.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaLevel() {
        return mediaLevel;
    }

    public void setMediaLevel(int mediaLevel) {
        this.mediaLevel = mediaLevel;
    }

    /**
     * Seconds, so for example 90 is one minute thirty.
     */
    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    /**
     * A percentage, not a fraction: 50 means halfway, so for a 90-second item it marks 45 seconds.
     * Nothing here clamps it to 0-100.
     */
    public int getPlayPercent() {
        return playPercent;
    }

    public void setPlayPercent(int playPercent) {
        this.playPercent = playPercent;
    }
}
