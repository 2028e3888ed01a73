package com.garvorix.fishing.entity;

/**
 * The Aliyun credentials a video is played with.
 */
public class AliyunVideoToken {

    private String accesskeyid;
    private String accesskeysecret;
    private String token;

    public String getAccesskeyid() {
        return accesskeyid;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public String getToken() {
        return token;
    }
}
