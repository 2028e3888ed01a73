package com.garvorix.fishing.entity;

import java.io.Serializable;

/**
 * A fan, a followed user or a group member. The other person is fansId in the follow list and userId in the fans list and among group members.
 */
public class FanAndFollwEntity implements Serializable {

    private String userId;
    private String fansId;
    private String avatarUrl;
    private String nickName;
    private int distance;
    private long lastLoginTime;
    private String isEach;

    public String getUserId() {
        return userId;
    }

    public String getFansId() {
        return fansId;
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

    public String getIsEach() {
        return isEach;
    }

    public void setIsEach(String isEach) {
        this.isEach = isEach;
    }
}
