// Stand-in for AMap's location SDK (not served): gets a client's fixes or errors.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
