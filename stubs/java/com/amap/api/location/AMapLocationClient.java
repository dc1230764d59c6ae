// Stand-in for AMap's location SDK (not served): fixes from the device's LocationManager (last known, else the next update), delivered on the main looper.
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    /** May be called from any thread; the work and the listener run on the main looper. */
    public void startLocation() {
        main.post(this::start);
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
        LocationManager lm = locationManager();
        if (lm != null) lm.removeUpdates(deviceListener);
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
        if (lm != null) lm.removeUpdates(deviceListener);
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限 (ACCESS_FINE_LOCATION/ACCESS_COARSE_LOCATION)");
            return;
        }
        try {
            for (String provider : option.providers()) {
                Location last = lm == null ? null : lm.getLastKnownLocation(provider);
                if (last != null) {
                    onDeviceLocation(last);
                    if (option.onceLocation) return;
                    break;
                }
            }
            boolean listening = false;
            for (String provider : option.providers()) {
                if (lm == null || !lm.getAllProviders().contains(provider)) continue;
                lm.requestLocationUpdates(provider, option.interval, 0f, deviceListener, Looper.getMainLooper());
                listening = true;
            }
            if (!listening) fail(AMapLocation.ERROR_CODE_FAILURE_NO_PROVIDER, "定位失败: 设备没有可用的定位来源 " + option.providers());
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限: " + e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    private void onDeviceLocation(Location fix) {
        if (option.onceLocation) stopLocation();
        if (!option.mockEnable && fix.isFromMockProvider()) {
            fail(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "模拟定位结果, 选项不允许模拟定位");
        } else if (listener != null) {
            listener.onLocationChanged(new AMapLocation(fix));
        }
    }

    private void fail(int code, String info) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(code, info));
    }
}
