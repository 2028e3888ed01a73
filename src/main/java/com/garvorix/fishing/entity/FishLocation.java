/*
 * Holds a located province, city, district and coordinates; each field has a setter so a location
 * result can be copied in field by field before the object is stored.
 */
package com.garvorix.fishing.entity;

/**
 * The located address, kept as JSON under StringCache "LOCATION".
 */
public class FishLocation {

    /**
     * Free text as the locator gives it; nothing here checks or normalises the names.
     */
    private String province;
    private String city;
    private String district;
    private double latitude;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
