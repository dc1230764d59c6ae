package com.ralnenix.pinbanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.activity.address.SelectAddressViaGaodeActivity;

import io.flutter.plugin.common.MethodCall;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh reply.
     */
    private final DartSide.Reply reply = new DartSide.Reply();
    private DartSide dart;
    private IntentForResult started;
    private SelectAddressViaGaodeActivity screen;

    /** Sends selectAddress as Dart would and opens the screen the plugin started. */
    private void open(Object arguments) {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        dart = new DartSide();
        // Sent without waiting, because the reply only comes once the screen's result is handed
        // back.
        dart.activity.getMessenger().send("jalnetro_plugin", new MethodCall("selectAddress", arguments), reply);
        // peek leaves the entry in place for the get on the next line.
        DartSide.idleUntil(() -> shadowOf(dart.activity).peekNextStartedActivityForResult() != null, 3000);
        started = shadowOf(dart.activity).getNextStartedActivityForResult();
        assertEquals(4008, started.requestCode);
        screen = Robolectric.buildActivity(SelectAddressViaGaodeActivity.class, started.intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deviceAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private LatLng centre() {
        return ((MapView) screen.findViewById(R.id.amapView)).getMap().getCameraPosition().target;
    }

    private void answerPlugin() {
        // Passes the screen's result code and data back to the plugin, as the system would.
        shadowOf(dart.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void locatedDraggedSearchedPickedRelocatedAndSavedAddressReachesDart() {
        open(null);
        // Before any fix, the area stays empty.
        assertEquals("", text(R.id.area_tv));
        deviceAt(39.9056, 116.3977);
        assertEquals(39.9056, centre().latitude, 1e-9);
        // The area and detail come from a reverse lookup of the new map centre.
        assertEquals("北京市东城区", text(R.id.area_tv));
        assertEquals("天安门广场", text(R.id.detail_address_et));

        MapView map = screen.findViewById(R.id.amapView);
        // A 252 px downward drag moves the centre. ACTION_UP ends the drag and triggers a fresh
        // lookup.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 352, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 352, 0));
        idle();
        assertEquals("故宫博物院", text(R.id.detail_address_et));

        ((TextView) screen.findViewById(R.id.detail_address_et)).setText("站");
        // Typing into the detail field starts a tip search and shows the list.
        idle();
        ListView tips = screen.findViewById(R.id.address_guess_lv);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_ll).getVisibility());
        assertEquals(3, tips.getAdapter().getCount());
        // Picking a tip sets the area and detail, hides the list and moves the centre to the tip.
        shadowOf(tips).performItemClick(1);
        idle();
        assertEquals("北京市丰台区", text(R.id.area_tv));
        assertEquals("北京西站", text(R.id.detail_address_et));
        assertEquals(View.GONE, screen.findViewById(R.id.search_ll).getVisibility());
        assertEquals(116.3220, centre().longitude, 1e-9);

        // Relocating goes back to the device position and replaces the picked place.
        click(R.id.re_location_iv);
        assertEquals(116.3977, centre().longitude, 1e-9);
        assertEquals("天安门广场", text(R.id.detail_address_et));
        click(R.id.action_save);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        answerPlugin();
        // The area is split into province, city and area names. The coordinates are the map
        // centre.
        assertEquals(Map.of("provinceName", "北京市", "cityName", "北京市", "areaName", "东城区", "address", "天安门广场",
                "latitude", 39.9056, "longitude", 116.3977), reply.value);
    }

    @Test
    public void storedAddressIsShownAndCentredAndBackRepliesNull() {
        open(Map.of("provinceName", "浙江省", "cityName", "杭州市", "areaName", "西湖区", "address", "某路1号",
                "latitude", 30.25, "longitude", 120.15));
        // The area text joins province, city and area: "浙江省" + "杭州市" + "西湖区".
        assertEquals("浙江省杭州市西湖区", text(R.id.area_tv));
        assertEquals("某路1号", text(R.id.detail_address_et));
        assertEquals(120.15, centre().longitude, 1e-9);
        deviceAt(39.9056, 116.3977); // the device elsewhere leaves the stored address as it is
        screen.showSearchList(List.of(new Tip("1路", "浙江省杭州市西湖区", null))); // a bus line: no position
        // A tip without a position is ignored, so nothing changes.
        shadowOf((ListView) screen.findViewById(R.id.address_guess_lv)).performItemClick(0);
        assertEquals("浙江省杭州市西湖区", text(R.id.area_tv));
        assertEquals("某路1号", text(R.id.detail_address_et));
        assertEquals(120.15, centre().longitude, 1e-9);

        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.detail_address_et)); // Robolectric does not track it
        screen.openInput();
        assertTrue(shadowOf(screen.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // Closing without saving replies success with null, not an error.
        click(R.id.close_btn);
        assertTrue(screen.isFinishing());
        answerPlugin();
        assertTrue(reply.done);
        assertEquals(null, reply.value);
    }

    @Test
    public void municipalityWithoutCityNameIsSaved() {
        open(null);
        deviceAt(29.5574, 106.5774);
        // For a municipality the area text is province plus district only.
        assertEquals("重庆市渝中区", text(R.id.area_tv));
        click(R.id.action_save);
        assertTrue(screen.isFinishing());
        answerPlugin();
        // cityName is saved as an empty string, not null.
        assertEquals("", ((Map<?, ?>) reply.value).get("cityName"));
    }

    @Test
    public void saveRefusesWithoutPositionCityOrDetailAddress() {
        TestScheduler clock = new TestScheduler();
        // Set before open so the save button's throttle runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        open(null);
        // With no fix yet there is no position to save.
        assertSaveRefused(clock, "请拖动重新选择地址");
        deviceAt(45.0, 100.0); // the map is centred there, but no place is near: no city
        assertSaveRefused(clock, "请选择地区");
        deviceAt(31.24, 121.49);
        click(R.id.re_location_iv);
        assertEquals("上海市黄浦区", text(R.id.area_tv));
        // Clearing empties the detail address, which saving requires.
        click(R.id.clear_iv);
        assertEquals("", text(R.id.detail_address_et));
        assertSaveRefused(clock, "请输入详细地址");
    }

    private void assertSaveRefused(TestScheduler clock, String message) {
        click(R.id.action_save);
        // A refusal shows its reason in a dialog, and the screen stays open.
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString());
        assertFalse(screen.isFinishing());
        clock.advanceTimeBy(5, TimeUnit.SECONDS); // past the save button's throttle
    }
}
