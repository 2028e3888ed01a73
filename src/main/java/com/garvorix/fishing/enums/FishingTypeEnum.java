/*
 * Lists seven fishing venue types, each with a display name; callers use name() as a key and
 * getDescription() as the label.
 */
package com.garvorix.fishing.enums;

public enum FishingTypeEnum {
    heikeng("黑坑"),
    jintang("斤塘"),
    nongjiale("农家乐"),
    huku("湖库"),
    jianghe("江河"),
    yetang("野塘"),
    luya("路亚");

    private String description;

    FishingTypeEnum(String description){
        this.description = description;

    }

    public String getDescription(){
        return this.description;
    }
}
