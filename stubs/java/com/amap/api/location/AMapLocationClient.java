// Stand-in for AMap's location SDK (not served): fixes from the device's LocationManager.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener deviceListener = this::onDeviceLocation;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) { this.context = context; }
    public void setLocationOption(AMapLocationClientOption option) { if (option != null) this.option = option; }
    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    /** May be called from any thread: the work and the listener run on the main looper. */
    public void startLocation() { main.post(this::start); }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
        locationManager().removeUpdates(deviceListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void start() {
        LocationManager lm = locationManager();
        lm.removeUpdates(deviceListener);
        try {
            if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                throw new SecurityException("ACCESS_FINE_LOCATION/ACCESS_COARSE_LOCATION not granted");
            }
            for (String provider : option.providers()) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    onDeviceLocation(last);
                    if (option.onceLocation) return;
                    break;
                }
            }
            boolean listening = false;
            for (String provider : option.providers()) {
                if (!lm.getAllProviders().contains(provider)) continue;
                lm.requestLocationUpdates(provider, option.onceLocation ? 0L : 2000L, 0f, deviceListener, Looper.getMainLooper());
                listening = true;
            }
            if (!listening) fail(AMapLocation.ERROR_CODE_FAILURE_NO_PROVIDER, "定位失败: 没有可用的定位来源 " + option.providers());
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限: " + e.getMessage());
        }
    }

    private void onDeviceLocation(Location fix) {
        if (option.onceLocation) stopLocation();
        if (listener != null) listener.onLocationChanged(new AMapLocation(fix));
    }

    private void fail(int code, String info) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(code, info));
    }
}
