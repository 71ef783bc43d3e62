/*
 * Serializable holder for one share request: a target type code, title, description, thumbnail URL
 * and link URL, plus a content class that starts as Link. Every field can be read and changed
 * through getters and setters.
 */
package com.common.android.share;

import java.io.Serializable;

/**
 * 分享内容信息对象
 */
public class ShareInfo implements Serializable {

    /**
     * Class类型
     */
    private BaseShare.ShareClass shareClass = BaseShare.ShareClass.Link;

    /**
     * 平台类型：比如微信，QQ等
     */
    private int shareType;

    /**
     * 标题
     */
    private String title;

    /**
     * 摘要
     */
    private String description;

    /**
     * 分享的url地址
     */
    private String linkUrl;

    /**
     * 分享小图URL地址
     */
    private String thumbUrl;

    /**
     * The parameters put thumbUrl before linkUrl, unlike the field order, so passing the two
     * strings in field order swaps thumbnail and link without any error. shareClass is not a
     * parameter and keeps its Link default until setShareClass is called.
     */
    public ShareInfo(int shareType, String title, String description, String thumbUrl, String linkUrl) {
        this.shareType = shareType;
        this.description = description;
        this.linkUrl = linkUrl;
        this.thumbUrl = thumbUrl;
        this.title = title;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseShare.ShareClass getShareClass() {
        return shareClass;
    }

    public void setShareClass(BaseShare.ShareClass shareClass) {
        this.shareClass = shareClass;
    }

    @Override
    public String toString() {
        // Leaves out shareClass, so two objects that differ only in class print the same text.
        return "ShareInfo{" +
                "description='" + description + '\'' +
                ", shareType=" + shareType +
                ", title='" + title + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
