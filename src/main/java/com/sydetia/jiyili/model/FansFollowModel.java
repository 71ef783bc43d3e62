/*
 * Holds two counts for one user, fans and follows, as ints that start at 0.
 */
package com.sydetia.jiyili.model;

/**
 * 粉丝数与关注数
 */
public class FansFollowModel extends BaseModel {

    private int fansCount;

    private int followsCount;

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }
}
