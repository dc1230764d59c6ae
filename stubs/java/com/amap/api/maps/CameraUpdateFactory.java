// Stand-in for AMap's map SDK (not served): makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        if (position == null || position.target == null) throw new IllegalArgumentException("camera position without target");
        return new CameraUpdate(null, position);
    }
}
