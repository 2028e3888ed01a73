package com.garvorix.fishing.control.city;

/**
 * 城市（名称与全拼，全拼首字母大写，如 "Hangzhou"）
 */
public class City {

    private String name;
    private String pinyin;
    private PinYinStyle pinYinStyle;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinYinStyle(PinYinStyle pinYinStyle) {
        this.pinYinStyle = pinYinStyle;
    }
}
