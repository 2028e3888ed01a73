/*
 * Carries one message to the user as read-only data: id, title, text, creation time and one
 * picture string.
 */
package com.garvorix.fishing.entity;

/**
 * A message to the user.
 */
public class MessageEntity {

    private String id;
    private String title;
    private String content;
    private long createTime;
    /**
     * No default is set, so it stays null unless the data supplies it.
     */
    private String picture;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPicture() {
        return picture;
    }
}
