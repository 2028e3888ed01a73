// Stand-in for the AMap location SDK (com.amap.api.location), which is not served: only what the app calls.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
