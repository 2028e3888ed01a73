// Stand-in for the AMap location SDK (com.amap.api.location), which is not served: only what the app calls.
package com.amap.api.location;

/**
 * Location options. The stand-in has one source of fixes, so the mode changes nothing.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
