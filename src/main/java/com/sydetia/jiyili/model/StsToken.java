/*
 * Holds the credentials for on-demand video: a video id, an access key id and secret, and a
 * security token, all as plain strings with getters and setters.
 */
package com.sydetia.jiyili.model;

/**
 * 视频点播的 STS 凭证
 */
public class StsToken extends BaseModel {

    private String videoId;

    private String akId;

    /**
     * akSecret and securityToken are returned by their getters exactly as they were set.
     */
    private String akSecret;

    private String securityToken;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAkId() {
        return akId;
    }

    public void setAkId(String akId) {
        this.akId = akId;
    }

    public String getAkSecret() {
        return akSecret;
    }

    public void setAkSecret(String akSecret) {
        this.akSecret = akSecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
