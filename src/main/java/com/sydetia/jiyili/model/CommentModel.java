/*
 * Data holder used for both kinds of comment; it has no logic beyond getters and setters, so every
 * value is stored and returned unchanged.
 */
package com.sydetia.jiyili.model;

/**
 * 评论(动态评论与商品评价)
 */
public class CommentModel extends BaseModel {

    private int id;

    private int userId;

    private String imageUrl;

    private String nickname;

    private String comment;

    private String replayNickname;

    // 1 评论, 2 回复
    private int commentType;

    /**
     * Held as int, so a timestamp in seconds fits but one in milliseconds, about 1.5 trillion,
     * overflows the int limit of about 2.1 billion.
     */
    private int insTime;

    private String goodsAttr;

    /**
     * Rating as a float; 0 when unset.
     */
    private float star;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReplayNickname() {
        return replayNickname;
    }

    public void setReplayNickname(String replayNickname) {
        this.replayNickname = replayNickname;
    }

    /**
     * Returns the raw value; 0 means it was never set, which is neither value in the field
     * comment.
     */
    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }
}
