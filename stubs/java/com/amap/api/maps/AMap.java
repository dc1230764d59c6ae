// Stand-in for AMap's map SDK (not served): camera, settings, listeners, my location.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    private final Context context;
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener deviceListener = this::onDeviceLocation;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener myLocationListener;
    private MyLocationStyle myLocationStyle;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, paused;
    Location myLocation;

    AMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void setMapType(int type) { mapType = type; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { myLocationListener = listener; }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        view.invalidate();
        if (cameraListener != null) cameraListener.onCameraChange(camera);
        if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
    }

    /** The scale: 256 pixels show the whole world (360 degrees) at zoom 0. */
    static double degreesPerPixel(float zoom) { return 360 / (256 * Math.pow(2, zoom)); }

    /** A drag of (dx, dy) pixels: the content follows the finger, the target moves against it. */
    void dragBy(float dx, float dy) {
        double deg = degreesPerPixel(camera.zoom);
        double lat = Math.max(-85, Math.min(85, camera.target.latitude + dy * deg));
        double lng = ((camera.target.longitude - dx * deg + 180) % 360 + 360) % 360 - 180;
        camera = new CameraPosition(new LatLng(lat, lng), camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    void dragEnded() {
        if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
    }

    /** While on (and not paused), the device's GPS fixes go to the OnMyLocationChangeListener. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled) {
            myLocationEnabled = enabled;
            requestDeviceLocations();
        }
    }

    void setPaused(boolean pause) {
        if (pause != paused) {
            paused = pause;
            requestDeviceLocations();
        }
    }

    private void requestDeviceLocations() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(deviceListener);
        if (!myLocationEnabled || paused) return;
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, deviceListener, Looper.getMainLooper());
            Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) main.post(() -> onDeviceLocation(last));
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("AMap", "no device location: " + e);
        }
    }

    private void onDeviceLocation(Location location) {
        if (!myLocationEnabled || paused) return;
        myLocation = location;
        view.invalidate();
        if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
    }
}
