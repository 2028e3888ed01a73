/*
 * Carries one video as read-only data: id, video id, type text, creation time, cover picture, name
 * and description.
 */
package com.garvorix.fishing.entity;

/**
 * A video; vedioUrl is its Aliyun video id.
 */
public class VideoEntity {

    private String id;
    private String vedioUrl;
    /**
     * Type as display text; nothing here maps it to codes.
     */
    private String typeStr;
    private long createTime;
    private String picUrl;
    private String name;
    private String content;

    public String getId() {
        return id;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
