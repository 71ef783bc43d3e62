/*
 * Holds an area as four region names, from province down to town, each a String that stays null
 * until set.
 */
package com.sydetia.jiyili.model;

/**
 * 经纪人的代理区域
 */
public class AgentAreaModel extends BaseModel {

    private String province;

    private String city;

    private String area;

    /**
     * Finest of the four levels.
     */
    private String town;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }
}
