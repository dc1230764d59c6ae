// Stand-in for AMap's navigation engine (not served): a route, then device fixes until arrival.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AMapNavi {
    /** onCalculateRouteFailure codes: bad start, end or way point; contradictory strategy. */
    private static final int ERROR_START = 3, ERROR_END = 6, ERROR_WAY_POINT = 7, ERROR_STRATEGY = 8;
    private static AMapNavi instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final LocationListener deviceListener = this::onDeviceLocation;
    private boolean useInnerVoice, callBackText, destroyed, navigating;
    private NaviLatLng destination;
    private int routeCount;

    private AMapNavi(Context context) { this.context = context; }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context.getApplicationContext());
        return instance;
    }

    /** The engine is ready at once: the new listener gets onInitNaviSuccess. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener == null || destroyed || listeners.contains(listener)) return;
        listeners.add(listener);
        main.post(listener::onInitNaviSuccess);
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callBackText) {
        // Only stores the flags: no voice is ever played here, while the SDK speaks its guidance
        // when inner voice is on.
        this.useInnerVoice = useInnerVoice;
        this.callBackText = callBackText;
    }

    /** One bit per wish; -1 when avoiding and preferring highways at once. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean preferHighway, boolean multipleRoutes) {
        if (avoidHighway && preferHighway) return -1;
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (preferHighway ? 8 : 0) | (multipleRoutes ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (destroyed) return false;
        int error = !valid(from, false) ? ERROR_START : !valid(to, false) ? ERROR_END
                : !valid(wayPoints, true) ? ERROR_WAY_POINT : strategy < 0 ? ERROR_STRATEGY : 0;
        // No road route is planned: only the end point is kept, and no onLocationChange or
        // onNaviInfoUpdate ever follows, unlike the SDK, which reports progress along its route.
        destination = error == 0 ? to.get(to.size() - 1) : null;
        int[] routeIds = {error == 0 ? ++routeCount : 0};
        post(error == 0 ? l -> l.onCalculateRouteSuccess(routeIds) : l -> l.onCalculateRouteFailure(error));
        return error == 0;
    }

    private static boolean valid(List<NaviLatLng> points, boolean mayBeEmpty) {
        if (points == null || points.isEmpty()) return mayBeEmpty;
        for (NaviLatLng p : points) {
            if (p == null || Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) return false;
        }
        return true;
    }

    /** onStartNavi, then the device's GPS fixes (either type); onArriveDestination within 50 m. */
    public boolean startNavi(int naviType) {
        if (destroyed || destination == null) return false;
        stopNavi();
        post(l -> l.onStartNavi(naviType));
        navigating = true;
        try {
            // An emulator run also waits for real GPS fixes here, whereas the SDK drives a
            // simulated trip along the route.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, deviceListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("AMapNavi", "no device location: " + e);
        }
        return true;
    }

    private void onDeviceLocation(Location fix) {
        if (!navigating || destination == null) return;
        float[] metres = new float[1];
        Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), destination.getLatitude(), destination.getLongitude(), metres);
        if (metres[0] <= 50) {
            stopNavi();
            post(AMapNaviListener::onArriveDestination);
        }
    }

    public void stopNavi() {
        navigating = false;
        locationManager().removeUpdates(deviceListener);
    }

    /** May be called again; the next getInstance makes a fresh engine. */
    public void destroy() {
        stopNavi();
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Posts the event, on the main looper, to the listeners added so far. */
    private void post(Consumer<AMapNaviListener> event) {
        List<AMapNaviListener> targets = new ArrayList<>(listeners);
        main.post(() -> targets.forEach(event));
    }
}
