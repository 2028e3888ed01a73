package com.garvorix.fishing.entity;

/**
 * One part of a post body: type 1 text, 2 picture (content is its URL, path the local file), 3 video (content is the video id).
 */
public class PublishPostEntity {

    private int type;
    private String content;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isText() {
        return type == 1;
    }

    public boolean isPicture() {
        return type == 2;
    }

    public boolean isVideo() {
        return type == 3;
    }
}
