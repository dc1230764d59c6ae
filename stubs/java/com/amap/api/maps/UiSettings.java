// Stand-in for AMap's map SDK (not served): map controls and gestures.
package com.amap.api.maps;

public final class UiSettings {
    boolean compass = true, scaleControls, zoomControls = true, myLocationButton;
    boolean scrollGestures = true, zoomGestures = true, tiltGestures = true, rotateGestures = true;
    int zoomPosition, logoPosition;

    UiSettings() {}

    /**
     * Only the scroll flag is read, by this stub's MapView; every other flag and control is just
     * stored, while the SDK applies them to the map.
     */
    public void setCompassEnabled(boolean on) { compass = on; }
    public void setScaleControlsEnabled(boolean on) { scaleControls = on; }
    public void setZoomControlsEnabled(boolean on) { zoomControls = on; }
    public void setMyLocationButtonEnabled(boolean on) { myLocationButton = on; }
    public void setScrollGesturesEnabled(boolean on) { scrollGestures = on; }
    public void setZoomGesturesEnabled(boolean on) { zoomGestures = on; }
    public void setTiltGesturesEnabled(boolean on) { tiltGestures = on; }
    public void setRotateGesturesEnabled(boolean on) { rotateGestures = on; }
    public void setZoomPosition(int position) { zoomPosition = position; }
    public void setLogoPosition(int position) { logoPosition = position; }
}
