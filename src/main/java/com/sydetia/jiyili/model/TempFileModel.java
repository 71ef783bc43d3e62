/*
 * Holds the two URLs returned for an uploaded file, tempFileUrl and imageUrl, as independent
 * strings that stay null until set.
 */
package com.sydetia.jiyili.model;

/**
 * 上传文件的结果
 */
public class TempFileModel extends BaseModel {

    private String tempFileUrl;

    private String imageUrl;

    public String getTempFileUrl() {
        return tempFileUrl;
    }

    public void setTempFileUrl(String tempFileUrl) {
        this.tempFileUrl = tempFileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
