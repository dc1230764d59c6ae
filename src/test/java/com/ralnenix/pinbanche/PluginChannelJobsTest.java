package com.ralnenix.pinbanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.jalnetro.plugins.original.JalnetroPlugin;
import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.activity.browser.BrowserActivity;
import com.jalnetro.ywt.dialog.IosThemeDialog;
import com.tencent.smtt.sdk.QbSdk;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginChannelJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a call as Dart would without waiting for its reply. */
    private static DartSide.Reply send(DartSide dart, String method, Object arguments) {
        // Unlike DartSide.call, this returns at once. Tests can then check replies that come later
        // or never.
        DartSide.Reply reply = new DartSide.Reply();
        dart.activity.getMessenger().send("jalnetro_plugin", new MethodCall(method, arguments), reply);
        return reply;
    }

    /**
     * Takes alternating key/value pairs; keys must be Strings, and an odd count throws. The
     * HashMap result stays mutable, which goMapNavi relies on when it removes "address".
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void dispatchIgnoresEmptyMethodAndRefusesSecondOpenCall() {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide dart = new DartSide();

        // An empty method gets no reply at all, only a log line.
        assertFalse(send(dart, "", null).done);
        assertEquals("Empty methodThis should not be happen", ShadowLog.getLogsForTag("finishWithError").get(0).msg);

        for (String method : new String[]{"selectAddress", "inAppBrowser"}) {
            DartSide.Reply first = send(dart, method, map("url", "http://127.0.0.1:9/"));
            ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
            // The one-element array lets the lambda hand out the intent it found.
            DartSide.idleUntil(() -> (opened[0] = shadowOf(dart.activity).getNextStartedActivityForResult()) != null, 3000);
            // Each opening method has its own request code: 4005 for inAppBrowser and 4008 for
            // selectAddress.
            assertEquals(method.equals("inAppBrowser") ? 4005 : 4008, opened[0].requestCode);
            // While the first call waits for its screen, a repeat is refused with already_active
            // and starts nothing.
            assertEquals("already_active", dart.call(method, null).errorCode);
            assertNull(shadowOf(dart.activity).getNextStartedActivityForResult());
            assertFalse(first.done);
            // Even a cancelled result completes the pending reply.
            shadowOf(dart.activity).receiveResult(opened[0].intent, Activity.RESULT_CANCELED, null);
            assertTrue(first.done);
        }

        DartSide.Reply share = send(dart, "doShare", null);
        // The repeat is sent before anything runs. It is neither answered nor refused.
        DartSide.Reply repeated = send(dart, "doShare", null);
        DartSide.idleUntil(() -> share.done, 3000);
        assertEquals(true, ((Map<?, ?>) share.value).get("isError"));
        assertFalse(repeated.done);
    }

    @Test
    public void initSetsUpX5() {
        assertEquals(true, new DartSide().call("init", 1).value);
        assertTrue(QbSdk.getIsInitX5Environment());
    }

    @Test
    public void disposeDestroysTheLocationClientOfAnEarlierGetLocation() {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide dart = new DartSide();
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        DartSide.Reply location = send(dart, "getLocation", null);
        // Waits until getLocation has registered with the location manager, so dispose has
        // something to remove.
        DartSide.idleUntil(() -> !device.getLocationUpdateListeners().isEmpty(), 3000);

        assertEquals(true, dart.call("dispose", null).value);
        assertTrue(device.getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix after dispose does not answer the pending getLocation; the reply stays open.
        assertFalse(location.done);
    }

    @Test
    public void cacheSizeCountsBothCacheDirsAndCleanCacheEmptiesThem() throws IOException {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        DartSide dart = new DartSide();
        try (FileOutputStream internal = new FileOutputStream(new File(app.getCacheDir(), "a"));
             FileOutputStream external = new FileOutputStream(new File(app.getExternalCacheDir(), "b"))) {
            // Both cache dirs count: 1536 + 512 = 2048 bytes, which shows as "2.00KB". An empty
            // cache shows as "0B".
            internal.write(new byte[1536]);
            external.write(new byte[512]);
        }
        assertEquals("2.00KB", dart.call("getCacheSize", null).value);
        assertEquals(true, dart.call("cleanCache", null).value);
        assertEquals("0B", dart.call("getCacheSize", null).value);
    }

    @Test
    public void goMapNaviOpensGaodeElseAnyMapAppElseToasts() {
        DartSide dart = new DartSide();
        ShadowActivity activity = shadowOf(dart.activity);
        Map<String, Object> target = map("latitude", 39.9, "longitude", 116.3, "address", "Tiananmen");

        // With activity checking on, starting an intent that nothing resolves throws. The plugin
        // then toasts and still replies true.
        shadowOf(app).checkActivities(true);
        assertEquals(true, dart.call("goMapNavi", target).value);
        assertNull(activity.getNextStartedActivity());
        assertEquals("没有可用于导航的地图应用", ShadowToast.getTextOfLatestToast());

        // With checking off, any intent counts as started, so the generic geo: fallback is seen.
        shadowOf(app).checkActivities(false);
        dart.call("goMapNavi", target);
        assertEquals("geo:39.9,116.3?q=39.9,116.3(Tiananmen)", activity.getNextStartedActivity().getDataString());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Once this package is installed, the intent targets it directly with a route URI.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        dart.call("goMapNavi", target);
        Intent route = activity.getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertEquals("amapuri://route/plan/?dlat=39.9&dlon=116.3&dname=Tiananmen&dev=0&t=0", route.getDataString());

        // Without an address the call still replies true, but nothing is started.
        target.remove("address");
        assertEquals(true, dart.call("goMapNavi", target).value);
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void refusedPermissionLeadsToSettingsDialogAndAppSettings() {
        // READ_PHONE_STATE is left out so the plugin has to ask for it.
        DartSide.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        DartSide dart = new DartSide();
        Intent bind = new Intent(app.getPackageName() + ".andpermission.bridge").setPackage(app.getPackageName());
        // Binding the permission library's bridge intent to a real BridgeService binder keeps the
        // request in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BridgeService.class),
                Robolectric.buildService(BridgeService.class).create().get().onBind(bind));

        // getCacheSize goes through the permission check before it runs.
        DartSide.Reply reply = send(dart, "getCacheSize", null);
        Intent[] bridge = new Intent[1];
        DartSide.idleUntil(() -> (bridge[0] = shadowOf(app).getNextStartedActivity()) != null, 3000);
        Robolectric.buildActivity(BridgeActivity.class, bridge[0]).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        DartSide.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        // The call is refused with permission_denied. The dialog that follows only offers
        // settings.
        assertEquals("permission_denied", reply.errorCode);

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The denied permission's label ends the dialog text.
        assertTrue(((TextView) dialog.findViewById(R.id.contentTv)).getText().toString().endsWith("\nPhone"));
        dialog.findViewById(R.id.positiveBtn).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(dart.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Request code 4013 belongs to the settings screen.
        assertEquals(4013, settings.requestCode);

        shadowOf(dart.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Any return from settings shows the comeback toast; the result code is not checked.
        assertEquals(app.getString(R.string.message_setting_comeback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsOfOtherRequestsReachTheNextPlugin() {
        DartSide dart = new DartSide();
        int[] received = {0};
        // The plugin has to pass over request codes that are not its own, so this listener
        // receives 77.
        dart.activity.registrarFor("other.Plugin").addActivityResultListener((requestCode, resultCode, data) -> {
            received[0] = requestCode;
            return true;
        });
        dart.activity.startActivityForResult(new Intent("other.PICK"), 77);
        shadowOf(dart.activity).receiveResult(shadowOf(dart.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(77, received[0]);
    }

    @Test
    public void invokeToFlutterReachesTheDartHandlerOrAnswersNotImplemented() {
        DartSide dart = new DartSide();
        DartSide.Reply none = new DartSide.Reply();
        JalnetroPlugin.invokeToFlutter("onEvent", 7, none);
        // With no Dart handler registered, invokeToFlutter answers notImplemented.
        assertTrue(none.notImplemented);

        // Echoes method plus arguments: "onEvent" + 7 gives "onEvent7".
        dart.activity.getMessenger().setDartHandler("jalnetro_plugin", (call, result) -> result.success(call.method + call.arguments));
        DartSide.Reply handled = new DartSide.Reply();
        JalnetroPlugin.invokeToFlutter("onEvent", 7, handled);
        assertEquals("onEvent7", handled.value);
    }

    @Test
    public void callPhoneConfirmsTheNumberThenCalls() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.callPhone("10086");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10086", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
        dialog.findViewById(R.id.positiveBtn).performClick();
        // The call is started only after the confirm button is pressed.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void themeDialogShowsAgainAfterRecycle() {
        IosThemeDialog dialog = new IosThemeDialog(Robolectric.buildActivity(BrowserActivity.class).setup().get());
        dialog.show();
        dialog.dismiss();
        // After recycle the same dialog can be shown again.
        dialog.recycle();
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
