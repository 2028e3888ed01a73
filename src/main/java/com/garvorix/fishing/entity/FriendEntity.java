/*
 * Carries one angler as read-only data: profile fields, distance, last login, level, fan count and
 * whether the user follows them. Only the follow flag has a setter, so it alone can change after
 * the entry is read.
 */
package com.garvorix.fishing.entity;

/**
 * An angler found nearby or by search.
 */
public class FriendEntity {

    private String id;
    private String avatarUrl;
    private String nickName;
    private int distance;
    /**
     * A long time value; its unit comes from the data, not from this class.
     */
    private long lastLoginTime;
    /**
     * A string flag, changed through setIsFocus so the shown follow state can be updated in place
     * on this same object.
     */
    private String isFocus;
    private int level;
    private int fansCount;
    private String province;
    private String city;
    private String area;
    private String introduction;

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getDistance() {
        return distance;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public int getLevel() {
        return level;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getIntroduction() {
        return introduction;
    }
}
