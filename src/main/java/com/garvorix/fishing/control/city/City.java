package com.garvorix.fishing.control.city;

/**
 * A city (its name and full pinyin, the pinyin's first letter capitalised, e.g. "Hangzhou").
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
