// Stand-in for AMap's location SDK (not served): a device fix, or an error code (0 = success) with its text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** The device has none of the location providers the mode asks for. */
    public static final int ERROR_CODE_FAILURE_NO_PROVIDER = 13;
    /** A mock location while the option does not allow them. */
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location fix) {
        super(fix);
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    @Override
    public String toString() {
        return "AMapLocation{latitude=" + getLatitude() + ", longitude=" + getLongitude() + ", provider=" + getProvider()
                + ", accuracy=" + getAccuracy() + ", errorCode=" + errorCode + ", errorInfo=" + errorInfo + "}";
    }
}
