// Stand-in for the AMap map SDK (com.amap.api.maps), which is not served: only what the app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A camera move: the position the camera goes to.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
