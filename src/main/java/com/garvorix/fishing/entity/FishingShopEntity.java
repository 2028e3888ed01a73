/*
 * Carries one tackle shop as read-only data: name, logo, address, score, distance, banner
 * pictures, description, phone, share link, coordinates and owner details, and is Serializable for
 * passing between screens.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A tackle shop.
 */
public class FishingShopEntity implements Serializable {

    private String id;
    private String logo;
    private String shopName;
    private String address;
    private int score;
    private int distance;
    /**
     * Banner picture strings; no default list is set, so it is null unless the data supplies one.
     */
    private List<String> bannerList;
    private String shopDetail;
    private String mobileNo;
    private String shareUrl;
    /**
     * Longitude is declared before latitude, but Gps and the MapUtil jump methods take latitude
     * first: build new Gps(getLatitude(), getLongitude()), not the other way round.
     */
    private double longitude;
    private double latitude;
    private String auditState;
    private String userRole;
    private String userName;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public int getScore() {
        return score;
    }

    public int getDistance() {
        return distance;
    }

    public List<String> getBannerList() {
        return bannerList;
    }

    public String getShopDetail() {
        return shopDetail;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAuditState() {
        return auditState;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserName() {
        return userName;
    }
}
