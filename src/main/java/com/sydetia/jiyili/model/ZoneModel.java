/*
 * Forms a region tree: code and value are set once in the constructor and have no setters, while
 * the child subList is attached later and stays null until set.
 */
package com.sydetia.jiyili.model;

import java.util.List;

/**
 * 行政区划: 编码、名称及下级区划
 */
public class ZoneModel extends BaseModel {

    private String code;

    private String value;

    private List<ZoneModel> subList;

    public ZoneModel(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public List<ZoneModel> getSubList() {
        return subList;
    }

    public void setSubList(List<ZoneModel> subList) {
        this.subList = subList;
    }
}
