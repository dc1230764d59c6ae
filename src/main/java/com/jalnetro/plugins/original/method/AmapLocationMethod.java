/*
 * Wraps one location client that is set up for a single high-accuracy fix, and reports the outcome
 * to a callback as a map. The constructor builds and configures the client. startLocation installs
 * the listener and starts the client. destroyLocation stops and releases the client, so it belongs
 * at the end of the instance's use.
 */
package com.jalnetro.plugins.original.method;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.HashMap;
import java.util.Map;

/**
 * 高德单次定位
 */
public class AmapLocationMethod {
    private final AMapLocationClient mLocationClient;

    public AmapLocationMethod(Context context) {
        mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, the client gives one result per start rather than repeating
        // updates.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
    }

    /**
     * 定位成功返回{latitude, longitude}，失败返回{errorCode, errorInfo}
     */
    public void startLocation(LocationCallback callback) {
        // Each call replaces the listener, so only the callback from the latest call hears the
        // result. An error code of 0 marks success, and any other code selects the error keys
        // instead of the coordinates.
        mLocationClient.setLocationListener(location -> {
            Map<String, Object> map = new HashMap<>();
            if (location.getErrorCode() == 0) {
                map.put("latitude", location.getLatitude());
                map.put("longitude", location.getLongitude());
            } else {
                map.put("errorCode", location.getErrorCode());
                map.put("errorInfo", location.getErrorInfo());
            }
            callback.onLocation(map);
        });
        mLocationClient.startLocation();
    }

    public void destroyLocation() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    public interface LocationCallback {
        void onLocation(Map<String, Object> map);
    }
}
