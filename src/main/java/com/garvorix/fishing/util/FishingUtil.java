/*
 * Turns a metre count into a distance label.
 */
package com.garvorix.fishing.util;

public class FishingUtil {

    /**
     * 根据距离的整数，换算成显示值
     * 1000 以下单位为m
     */
    public static String getDistanceIntroduction(int distance) {
        if (distance < 1000) {
            return "距离" + distance + "m";
        } else if (distance >= 1000 && distance < 99000) {
            // Integer division truncates, so 1999 shows as 1km and 98999 as 98km.
            return "距离" + distance / 1000 + "km";
        } else {
            return "距离>99km";
        }
    }
}
