package com.ralnenix.pinbanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;

import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.activity.navi.NaviDrivingActivity;
import com.jalnetro.ywt.activity.navi.bean.NaviPointBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InAppNaviTest {

    /** Sends startInAppNavi as Dart would and opens the navigation screen the plugin started. */
    private static ActivityController<NaviDrivingActivity> navigate(double endLatitude) {
        // Navigation also needs fine location, beyond the plugin's own set.
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        DartSide dart = new DartSide();
        DartSide.Reply reply = dart.call("startInAppNavi", Map.of("startLat", 39.9056, "startLng", 116.3977, "endLat", endLatitude, "endLng", 116.4271));
        assertEquals(true, reply.value);
        // The intent goes through a real parcel round trip, so NaviPointBean is written and read
        // back as it would be between processes.
        Intent intent = parcelled(shadowOf(dart.activity).getNextStartedActivity());
        ActivityController<NaviDrivingActivity> screen = Robolectric.buildActivity(NaviDrivingActivity.class, intent).setup();
        // Runs the route calculation callbacks that the screen posts during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The intent as the system hands it on: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras are unparcelled lazily on first read, and NaviPointBean has to be found
        // through this loader.
        read.setExtrasClassLoader(NaviPointBean.class.getClassLoader());
        return read;
    }

    private static void deviceAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeFromTheGivenPointsIsDrivenUntilArrivalClosesWithResultOk() {
        ActivityController<NaviDrivingActivity> screen = navigate(39.9029);
        NaviPointBean points = screen.get().getIntent().getParcelableExtra(NaviPointBean.class.getSimpleName());
        assertEquals(116.3977, points.startList.get(0).getLongitude(), 1e-9);
        assertTrue(points.throughList.isEmpty());
        assertEquals(39.9029, points.endList.get(0).getLatitude(), 1e-9);

        // The route is calculated again from the intent, not from saved state.
        screen.recreate(); // the points survive; the new screen calculates the route again
        shadowOf(Looper.getMainLooper()).idle();
        deviceAt(39.95, 116.40);
        assertFalse(screen.get().isFinishing());
        // This point is about 14 m from the end point: 0.0001° of latitude is about 11 m, and
        // 0.0001° of longitude at 39.9° is about 8.5 m. That falls within arrival.
        deviceAt(39.9030, 116.4270);
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        screen.pause().stop().destroy(); // the presenter's teardown runs twice
    }

    @Test
    public void unroutableDestinationIsLoggedAndExitClosesTheScreen() {
        // Latitude 95 lies outside ±90, so route calculation fails.
        ActivityController<NaviDrivingActivity> screen = navigate(95.0);
        assertTrue(ShadowLog.getLogsForTag("dm").stream().anyMatch(log -> log.msg.equals("路线计算失败：错误码=6")));
        deviceAt(95.0, 116.4271);
        // With no route, reaching the destination does not close the screen.
        assertFalse(screen.get().isFinishing());
        ((ViewGroup) screen.get().findViewById(R.id.map_view)).getChildAt(1).performClick();
        assertTrue(screen.get().isFinishing());
    }
}
