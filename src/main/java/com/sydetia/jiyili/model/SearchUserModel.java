/*
 * Represents one user found by search, with an id, an avatar image, a nickname and two
 * relationship flags, each behind a getter and setter.
 */
package com.sydetia.jiyili.model;

/**
 * 搜索到的用户
 */
public class SearchUserModel extends BaseModel {

    private int userId;

    private String imageUrl;

    private String nickname;

    /**
     * isFans and isFollowed are separate ints with no codes defined here, so the two directions of
     * the relationship are stored independently. Each reads 0 when unset.
     */
    private int isFans;

    private int isFollowed;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsFans() {
        return isFans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }
}
