/*
 * Plain data holder for one delivery address; every field is read and written only through its
 * getter and setter, with no checks.
 */
package com.sydetia.jiyili.model;

/**
 * 收货地址
 */
public class AddressModel extends BaseModel {

    /**
     * 0 when unset, as an int default.
     */
    private int id;

    private String contact;

    private String contactPhone;

    /**
     * The region is kept as three codes, not as names.
     */
    private String provinceCode;

    private String cityCode;

    private String areaCode;

    private String address;

    // 1 默认, 2 非默认
    private int isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the raw flag; 0 means it was never set, which is neither of the two values in the
     * field comment.
     */
    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Accepts any int; nothing here limits it to 1 or 2.
     */
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
