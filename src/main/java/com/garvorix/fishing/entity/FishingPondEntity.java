/*
 * Carries one fishing pond as read-only data for lists and the detail page: name, logo, price,
 * address, score, distance, owner and contact, facility flags, water figures and fish kinds. Only
 * the favourite flag has a setter, so it is the one field that can change after the pond is read.
 * Serializable lets a pond be passed whole between screens.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;

/**
 * A fishing pond.
 */
public class FishingPondEntity implements Serializable {

    private String id;
    private String logo;
    private String lakeName;
    /**
     * Price is text, not a number, so it is shown as given and cannot be used in arithmetic.
     */
    private String price;
    private String address;
    private int score;
    /**
     * An int distance; its unit comes from the data, not from this class.
     */
    private int distance;
    private String lakeTieId;
    private String isFavorite;
    private String auditState;
    private String userRole;
    private String userName;
    private String mobileNo;
    private String lakeDetail;
    /**
     * Facility flags are strings, not booleans; their meaning rests on the exact values the data
     * sends, which nothing here checks.
     */
    private String isParking;
    private String isHotel;
    private String isLunch;
    private String isNight;
    private String isChess;
    /**
     * Depth, areas and count are text too, so any unit inside them is shown as is.
     */
    private String depth;
    private String totalArea;
    private String waterArea;
    private String num;
    private String waterDetail;
    private String backDetail;
    private String fishKindStr;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getLakeName() {
        return lakeName;
    }

    public String getPrice() {
        return price;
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

    public String getLakeTieId() {
        return lakeTieId;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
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

    public String getMobileNo() {
        return mobileNo;
    }

    public String getLakeDetail() {
        return lakeDetail;
    }

    public String getIsParking() {
        return isParking;
    }

    public String getIsHotel() {
        return isHotel;
    }

    public String getIsLunch() {
        return isLunch;
    }

    public String getIsNight() {
        return isNight;
    }

    public String getIsChess() {
        return isChess;
    }

    public String getDepth() {
        return depth;
    }

    public String getTotalArea() {
        return totalArea;
    }

    public String getWaterArea() {
        return waterArea;
    }

    public String getNum() {
        return num;
    }

    public String getWaterDetail() {
        return waterDetail;
    }

    public String getBackDetail() {
        return backDetail;
    }

    public String getFishKindStr() {
        return fishKindStr;
    }
}
