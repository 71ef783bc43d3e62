/*
 * Wraps a single search keyword string, which is null until set.
 */
package com.sydetia.jiyili.model;

/**
 * 搜索历史
 */
public class SearchModel extends BaseModel {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
