package com.ralnenix.pinbanche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import apiserver.ApiServer;

import com.jalnetro.ywt.activity.browser.BrowserActivity;
import com.jalnetro.ywt.service.UpdateLocationService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

/** The API server stand-in listens where host.baseUrl (set for the tests in the pom) points. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLocationTest {
    /**
     * Static so that one server, started once, serves every test in the class.
     */
    private static final ApiServer server = new ApiServer();
    private final TestScheduler clock = new TestScheduler();
    private final ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    private DartSide dart;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from the host.baseUrl system property. Without that property URI.create
        // fails, and no test in the class runs.
        server.start(URI.create(System.getProperty("host.baseUrl")).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The service's 10-second interval runs on a test clock; its io work runs at once on the calling thread. */
    @Before
    public void startApp() {
        // These handlers must be in place before the activity and service are built, or the
        // service's interval keeps the real computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // With trampoline the post to the server has finished by the time tick returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        dart = new DartSide();
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private void moveTo(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Sets both the cached last-known fix and a fix delivered to waiting listeners, so a
        // request is answered either way.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        device.simulateLocation(fix);
    }

    private void saveToken(String token) {
        Robolectric.buildActivity(BrowserActivity.class).setup().get().onChangePasswordSuccess(token);
    }

    /**
     * tick(0) runs whatever is due now without moving the clock. The main-looper idle then
     * delivers callbacks that the emissions posted.
     */
    private void tick(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** startPostLocation as Dart calls it, then the service run as Android would start it. */
    private ServiceController<UpdateLocationService> startPostLocation() {
        assertEquals(true, dart.call("startPostLocation", null).value);
        // The plugin stops any running instance before starting a new one, so a stop is recorded
        // even on the first start.
        assertEquals(UpdateLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built from the intent the plugin started, so it sees the same extras. The
        // arguments are flags 0 and startId 1.
        ServiceController<UpdateLocationService> service = Robolectric.buildService(UpdateLocationService.class, started).create().startCommand(0, 1);
        // The first post happens at time zero, before any interval has passed.
        tick(0);
        return service;
    }

    @Test
    public void getLocationRepliesTheDeviceFixOrTheError() {
        moveTo(31.23, 121.47);
        assertEquals(Map.of("latitude", 31.23, "longitude", 121.47), dart.call("getLocation", null).value);

        device.removeProvider(LocationManager.GPS_PROVIDER);
        device.removeProvider(LocationManager.NETWORK_PROVIDER);
        // A failed fix still arrives as a success reply. Its map carries errorCode and errorInfo
        // instead of coordinates.
        Map<?, ?> failed = (Map<?, ?>) dart.call("getLocation", null).value;
        assertEquals(13, failed.get("errorCode"));
        assertEquals(true, failed.get("errorInfo") instanceof String);
    }

    @Test
    public void servicePostsThePositionWithTheTokenAtOnceAndEveryTenSeconds() {
        saveToken("token-posting");
        moveTo(31.23, 121.47);
        startPostLocation();
        assertArrayEquals(new String[]{"31.23", "121.47"}, server.lastPosition("token-posting"));

        moveTo(22.54, 114.05);
        // At 9 s nothing new is posted. The move alone does not trigger a post; only the tenth
        // second does.
        tick(9);
        assertArrayEquals(new String[]{"31.23", "121.47"}, server.lastPosition("token-posting"));
        tick(1);
        assertArrayEquals(new String[]{"22.54", "114.05"}, server.lastPosition("token-posting"));
    }

    @Test
    public void withoutTokenNothingIsPostedButPollingGoesOn() {
        moveTo(31.23, 121.47);
        startPostLocation();
        assertEquals("the fix was taken, nothing posted", List.of("AMapLocation{lat=31.23, lng=121.47, errorCode=0, errorInfo=success}"),
                ShadowLog.getLogsForTag("TAG").stream().map(log -> log.msg).collect(Collectors.toList()));
        saveToken("token-later");
        moveTo(22.54, 114.05);
        // The token is read on each tick, not at start, so a token saved later is used.
        tick(10);
        assertArrayEquals(new String[]{"22.54", "114.05"}, server.lastPosition("token-later"));
    }

    @Test
    public void stopPostLocationEndsThePosts() {
        saveToken("token-stopped");
        moveTo(31.23, 121.47);
        ServiceController<UpdateLocationService> service = startPostLocation();
        // A second subscription from this start would keep posting after destroy. The assertion at
        // the end catches that.
        service.startCommand(0, 2); // a second start of the running service
        tick(0);
        assertEquals(true, dart.call("stopPostLocation", null).value);
        assertEquals(UpdateLocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // stopPostLocation only records a stop, so the test destroys the service itself.
        service.destroy();
        moveTo(22.54, 114.05);
        tick(30);
        assertArrayEquals(new String[]{"31.23", "121.47"}, server.lastPosition("token-stopped"));
    }

    @Test
    public void aFixArrivingAfterTheServiceEndedIsNotPosted() {
        saveToken("token-late");
        // moveTo has not run, so there is no last-known fix and the request is still pending when
        // the service ends.
        startPostLocation().destroy(); // no fix yet: the request still waits
        moveTo(22.54, 114.05);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastPosition("token-late"));
    }
}
