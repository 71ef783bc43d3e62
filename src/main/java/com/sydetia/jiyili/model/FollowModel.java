/*
 * Data holder for one entry in a follow or fan list: two user ids, display data and a relation
 * flag.
 */
package com.sydetia.jiyili.model;

/**
 * 关注与粉丝
 */
public class FollowModel extends BaseModel {

    private int userId;

    private int followUserId;

    private String imageUrl;

    private String nickName;

    // 0 未关注, 1 已关注, 2 互相关注
    private int beFriend;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(int followUserId) {
        this.followUserId = followUserId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the flag unchecked; nothing here limits it to the three values in the field comment.
     */
    public int getBeFriend() {
        return beFriend;
    }

    public void setBeFriend(int beFriend) {
        this.beFriend = beFriend;
    }
}
