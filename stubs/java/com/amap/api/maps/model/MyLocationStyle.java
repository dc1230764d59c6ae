// Stand-in for AMap's map SDK (not served): how my location is shown (kept only).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    int type = LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;
    BitmapDescriptor icon;
    int radiusFillColor;
    int strokeColor;

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MyLocationStyle radiusFillColor(int color) { this.radiusFillColor = color; return this; }
    public MyLocationStyle strokeColor(int color) { this.strokeColor = color; return this; }
}
