// Stand-in for AMap's location SDK (not served): the options of an AMapLocationClient.
package com.amap.api.location;

import android.location.LocationManager;

import java.util.Arrays;
import java.util.List;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation, mockEnable = true;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; return this; }

    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }

    /** The device providers the mode uses, best first. */
    List<String> providers() {
        switch (mode) {
            case Battery_Saving: return Arrays.asList(LocationManager.NETWORK_PROVIDER);
            case Device_Sensors: return Arrays.asList(LocationManager.GPS_PROVIDER);
            default: return Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        }
    }
}
