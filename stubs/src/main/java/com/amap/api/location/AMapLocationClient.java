// Stand-in for the AMap location SDK (com.amap.api.location), which is not served: only what the app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

/**
 * A device's location client. The fix comes from the system properties amap.latitude,
 * amap.longitude, amap.province, amap.city and amap.district (default: 西湖区, 杭州市) and reaches
 * the listener on the main thread, once per startLocation.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            Location location = new Location("amap");
            location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "30.274085")));
            location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "120.15507")));
            location.setTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location, System.getProperty("amap.province", "浙江省"),
                        System.getProperty("amap.city", "杭州市"), System.getProperty("amap.district", "西湖区")));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
