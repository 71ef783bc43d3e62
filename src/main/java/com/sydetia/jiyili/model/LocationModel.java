/*
 * Data holder for one location result: region names as Strings, plus latitude and longitude as
 * doubles.
 */
package com.sydetia.jiyili.model;

/**
 * 定位结果
 */
public class LocationModel extends BaseModel {

    private String province;

    private String city;

    private String district;

    /**
     * Degrees as a double; 0.0 when unset, which is a real point, so it cannot mark a missing fix.
     */
    private double latitude;

    /**
     * Same as latitude: 0.0 is a valid value, not a missing marker.
     */
    private double longitude;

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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
