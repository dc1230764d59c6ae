// Stand-in for AMap's location SDK (not served): receives the fixes (or errors) of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
