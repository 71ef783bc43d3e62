/*
 * Serializable record for one banner: position, title, image, link type and target, sort order,
 * insert and update audit fields, display status and a content string. Each field maps one to one
 * onto a getter and setter without checks, and toString renders them in declaration order.
 */
package com.sydetia.jiyili.model;

public class BannerModel extends BaseModel {



    /**
     * 主键 ID
     */
    private int id;


    /**
     * 广告位
     */
    private Byte bannerPos;


    /**
     * 标题
     */
    private String title;


    /**
     * 图片地址
     */
    private String imageUrl;


    /**
     * 链接类型
     */
    private Byte linkType;


    /**
     * 链接地址
     */
    private String linkUrl;


    /**
     * 排序编号
     */
    private int sortIndex;


    /**
     * 插入用户
     */
    private int insUid;


    /**
     * 插入时间
     */
    private int insTime;


    /**
     * 更新用户
     */
    private int updUid;


    /**
     * 更新时间
     */
    private int updTime;


    /**
     * 显示状态
     */
    private Byte showSts;


    /**
     * Like the other String fields, content starts as null and its setter stores the value
     * untrimmed.
     */
    private String content;




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * bannerPos, linkType and showSts are boxed Byte, unlike the int fields, so they start as
     * null. Their getters can therefore return null, and assigning that result to a primitive byte
     * throws NullPointerException.
     */
    public Byte getBannerPos() {
        return bannerPos;
    }

    public void setBannerPos(Byte bannerPos) {
        this.bannerPos = bannerPos;
    }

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

    public Byte getLinkType() {
        return linkType;
    }

    public void setLinkType(Byte linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * sortIndex is a plain int with no range or uniqueness check here, so two banners can hold the
     * same index.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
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

    public int getUpdUid() {
        return updUid;
    }

    public void setUpdUid(int updUid) {
        this.updUid = updUid;
    }

    public int getUpdTime() {
        return updTime;
    }

    public void setUpdTime(int updTime) {
        this.updTime = updTime;
    }

    public Byte getShowSts() {
        return showSts;
    }

    public void setShowSts(Byte showSts) {
        this.showSts = showSts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unset Byte fields print as null, for example bannerPos=null, while unset int fields such as
     * sortIndex print as 0.
     */
    @Override
    public String toString() {
        return "BannerModel{" +
                "id=" + id +
                ", bannerPos=" + bannerPos +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", linkType=" + linkType +
                ", linkUrl='" + linkUrl + '\'' +
                ", sortIndex=" + sortIndex +
                ", insUid=" + insUid +
                ", insTime=" + insTime +
                ", updUid=" + updUid +
                ", updTime=" + updTime +
                ", showSts=" + showSts +
                ", content='" + content + '\'' +
                '}';
    }
}
