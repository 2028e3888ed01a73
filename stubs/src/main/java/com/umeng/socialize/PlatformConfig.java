// Stand-in for Umeng share (com.umeng.socialize), which is not served: only what the app calls.
package com.umeng.socialize;

/**
 * The platforms' app keys. The stand-in reaches no platform, so it needs none.
 */
public class PlatformConfig {

    public static void setQQZone(String id, String key) {
    }

    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }
}
