/*
 * Holds the signed-in user's account, session and profile fields as read-only data: id, access
 * token, chat id, avatar, name, phone, sex, level, growth, points, sign-in count and state, fan
 * and follow counts, place and introduction. There are no setters, so a changed profile means a
 * new instance.
 */
package com.garvorix.fishing.entity;

/**
 * The signed-in user, as login, register and user detail answer it; UserCache keeps it as JSON.
 */
public class User {

    private String id;
    private String accessToken;
    private String rongyunId;
    private String avatarUrl;
    private String nickName;
    private String mobileNo;
    private String sex;
    /**
     * Level, growth, points and sign-in count are plain ints with no relation enforced here.
     */
    private int level;
    private int growth;
    private int point;
    private int signCount;
    /**
     * A string flag, not a boolean; its values come from the data.
     */
    private String isSign;
    private int fansCount;
    private int focusCount;
    private String province;
    private String city;
    private String area;
    private String introduction;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRongyunId() {
        return rongyunId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public int getGrowth() {
        return growth;
    }

    public int getPoint() {
        return point;
    }

    public int getSignCount() {
        return signCount;
    }

    public String getIsSign() {
        return isSign;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFocusCount() {
        return focusCount;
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
