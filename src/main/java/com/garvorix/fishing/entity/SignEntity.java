/*
 * Holds the time of a single sign-in day as read-only data.
 */
package com.garvorix.fishing.entity;

/**
 * One sign-in day.
 */
public class SignEntity {

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }
}
