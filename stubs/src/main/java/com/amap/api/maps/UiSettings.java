// Stand-in for the AMap map SDK (com.amap.api.maps), which is not served: only what the app calls.
package com.amap.api.maps;

/**
 * The map's controls. The stand-in map draws no controls, so these change nothing.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
