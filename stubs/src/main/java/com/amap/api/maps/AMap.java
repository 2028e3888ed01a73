// Stand-in for the AMap map SDK (com.amap.api.maps), which is not served: only what the app calls.
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * The map of a MapView: keeps the camera, which moveCamera and a one-finger drag move, and hands
 * touches to the touch listener. It draws no tiles, so style and own-position settings change
 * nothing.
 */
public class AMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final UiSettings uiSettings = new UiSettings();
    /** AMap opens on Beijing until the camera moves. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMapTouchListener touchListener;
    private float lastX, lastY;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setCustomMapStylePath(String path) {
    }

    public void setMapCustomEnable(boolean enable) {
    }

    /** A drag moves the centre the other way, by the degrees a pixel spans at this zoom (256-pixel tiles). */
    void touch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            double degrees = 360 / (256 * Math.pow(2, camera.zoom));
            LatLng t = camera.target;
            camera = new CameraPosition(new LatLng(t.latitude + (event.getY() - lastY) * degrees * Math.cos(Math.toRadians(t.latitude)),
                    t.longitude - (event.getX() - lastX) * degrees), camera.zoom);
        }
        lastX = event.getX();
        lastY = event.getY();
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
