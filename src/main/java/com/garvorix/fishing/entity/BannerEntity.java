package com.garvorix.fishing.entity;

/**
 * A home banner; name is the link a tap opens.
 */
public class BannerEntity {

    private String picUrl;
    private String name;

    public String getPicUrl() {
        return picUrl;
    }

    public String getName() {
        return name;
    }
}
