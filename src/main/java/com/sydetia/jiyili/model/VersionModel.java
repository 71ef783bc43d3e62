/*
 * Describes an available app version: its versionCode, a force-update code, update text and a
 * download URL.
 */
package com.sydetia.jiyili.model;

/**
 * 版本信息
 */
public class VersionModel extends BaseModel {

    /**
     * versionCode is an int, so comparisons are numeric: 12 is greater than 9, whereas as strings
     * "12" would sort before "9".
     */
    private int versionCode;

    // 1 强制更新
    private int forceUpdate;

    private String updateInfo;

    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Only 1 has a stated meaning, so the unset default of 0 does not mean a forced update.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
