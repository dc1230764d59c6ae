// Stand-in for AMap's location SDK (not served): location options.
package com.amap.api.location;

import android.location.LocationManager;

import java.util.Arrays;
import java.util.List;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation, mockEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }
    public AMapLocationClientOption setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; return this; }

    /** The device providers of the mode, best first. */
    List<String> providers() {
        String gps = LocationManager.GPS_PROVIDER, network = LocationManager.NETWORK_PROVIDER;
        return mode == AMapLocationMode.Battery_Saving ? Arrays.asList(network)
                : mode == AMapLocationMode.Device_Sensors ? Arrays.asList(gps) : Arrays.asList(gps, network);
    }
}
