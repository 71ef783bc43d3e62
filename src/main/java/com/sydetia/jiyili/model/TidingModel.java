/*
 * Represents one feed post: the author's id, avatar and nickname, the text, a cover image, the
 * creation time, a list of attached images or videos, the viewer's relation to the author, the
 * praise state, three counters and four share fields. Nothing keeps the counters in step with
 * isPraised, so a local praise toggle must update both, for example isPraised from 2 to 1 together
 * with praiseCount from 10 to 11.
 */
package com.sydetia.jiyili.model;

import java.util.List;

/**
 * 动态
 */
public class TidingModel extends BaseModel {

    /**
     * id is the post's own id and userId is its author's id; they are separate ints.
     */
    private int id;

    private int userId;

    private String avatarUrl;

    private String nickname;

    private String shortDesc;

    // 视频封面
    private String imageUrl;

    private int insTime;

    /**
     * infoList is null until set and holds the caller's list itself. Each entry is a nested
     * InfoList.
     */
    private List<TidingModel.InfoList> infoList;

    // 0 未关注, 1 已关注, 2 互相关注
    private int beFriend;

    // 1 已点赞, 2 未点赞
    private int isPraised;

    /**
     * The counters are ints that read 0 until set and have no bounds, so nothing here stops a
     * local decrement from going below 0.
     */
    private int praiseCount;

    private int commentCount;

    private int shareCount;

    /**
     * The share fields are independent of the fields above; for example, shareImageUrl is not
     * derived from imageUrl.
     */
    private String shareTitle;

    private String shareDesc;

    private String shareImageUrl;

    private String shareLinkUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public List<TidingModel.InfoList> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<TidingModel.InfoList> infoList) {
        this.infoList = infoList;
    }

    public int getBeFriend() {
        return beFriend;
    }

    public void setBeFriend(int beFriend) {
        this.beFriend = beFriend;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    /**
     * 动态的图片或视频
     */
    public static class InfoList extends BaseModel {

        // 1 图片, 2 视频
        private int filetype;

        /**
         * localUrl is a plain string, and filetype, not the string, tells which kind of file it
         * points to.
         */
        private String localUrl;

        /**
         * Compare filetype with 1 or 2 explicitly, because an unset value reads 0.
         */
        public int getFiletype() {
            return filetype;
        }

        public void setFiletype(int filetype) {
            this.filetype = filetype;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }
    }
}
