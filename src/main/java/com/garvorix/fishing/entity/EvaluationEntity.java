/*
 * Carries one pond review as read-only data: reviewer id, avatar and name, time, score, text and
 * picture strings.
 */
package com.garvorix.fishing.entity;

import java.util.List;

/**
 * A review of a pond.
 */
public class EvaluationEntity {

    private String id;
    private String userId;
    private String userAvatarUrl;
    private String userName;
    private long createTime;
    /**
     * A float, so a value such as 4.5 fits, unlike the int score of ponds and shops.
     */
    private float score;
    private String content;
    /**
     * No default list is set here, so picList stays null unless the data supplies it.
     */
    private List<String> picList;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPicList() {
        return picList;
    }
}
