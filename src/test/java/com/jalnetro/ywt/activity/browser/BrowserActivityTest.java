/*
 * Robolectric tests that drive BrowserActivity as the app does. A Dart inAppBrowser call on the
 * plugin channel starts the screen for a result, and the test builds that screen from the captured
 * intent. It then works the WebView through its shadow, its clients and the android JavaScript
 * interface. Finally it hands the result back so the pending Dart reply completes. open and close
 * must bracket each screen. Because the reply object is shared, a test that opens twice resets
 * reply.done before its second close. Each test covers one area: headers and cookies, toolbar
 * modes, titles and errors, back navigation, special links, bridge calls, and the file chooser.
 */
package com.jalnetro.ywt.activity.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.ralnenix.pinbanche.DartSide;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * dart.activity supplies the messenger and receives the screen's result. reply exposes done
     * and value, which are read after each close.
     */
    private final DartSide dart = new DartSide();
    private final DartSide.Reply reply = new DartSide.Reply();
    /**
     * These are set afresh by each open call, so after a second open they refer to the new screen.
     */
    private Intent opened;
    private BrowserActivity browser;
    private android.webkit.WebView page;
    private ShadowWebView shadow;

    /** Sends inAppBrowser as Dart does and starts the screen it asks for (request 4005). */
    private void open(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as alternating key and value pairs. An odd count throws, because the last
        // key has no value.
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        dart.activity.getMessenger().send("jalnetro_plugin", new MethodCall("inAppBrowser", args), reply);
        // The captured intent is kept so that close can pair the screen's result with it.
        IntentForResult started = shadowOf(dart.activity).getNextStartedActivityForResult();
        assertEquals(4005, started.requestCode);
        opened = started.intent;
        // Draining this entry keeps later getNextStartedActivity checks, such as the dialer check,
        // from seeing this start.
        shadowOf(app).getNextStartedActivity(); // the same start, also listed without its request code
        // setup drives the screen through create, start and resume, so it has already asked for
        // its page before any assertion runs.
        browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        // The layout's WebView wraps a platform android.webkit.WebView, which is what the
        // Robolectric shadow can inspect.
        page = (android.webkit.WebView) ((WebView) browser.findViewById(R.id.webView)).getView();
        shadow = shadowOf(page);
    }

    /** Hands the screen's result back to MainActivity, as the system does when it closes. */
    private void close() {
        // Only a screen that has called finish may hand back a result. The code and data it set
        // are delivered to dart.activity along with the original intent.
        assertTrue(browser.isFinishing());
        shadowOf(dart.activity).receiveResult(opened, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // done turns true once the plugin has answered the Dart call with the screen's result.
        assertTrue(reply.done);
    }

    private String text(int id) {
        return ((TextView) browser.findViewById(id)).getText().toString();
    }

    private Object bridge(String method, String... argument) throws Exception {
        // Fetches the object the screen registered as the JavaScript interface named android, as
        // page scripts would see it.
        Object android = shadow.getJavascriptInterface("android");
        // Supports only zero or one String argument. The method is looked up by name with that
        // signature, called reflectively, and its result is returned.
        Class<?>[] types = argument.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class};
        return android.getClass().getMethod(method, types).invoke(android, (Object[]) argument);
    }

    @Test
    public void loadsWithHeadersTokenAndCookieThenRepliesTheTicket() throws Exception {
        // commit writes synchronously, so the token is in place before the screen reads it while
        // opening.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.saved_access_token", "old-token").commit();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-App", "pinbanche");
        open("url", "http://127.0.0.1:8080/password", "headers", headers);

        assertEquals("http://127.0.0.1:8080/password", shadow.getLastLoadedUrl());
        Map<String, String> sent = shadow.getLastAdditionalHttpHeaders();
        assertEquals("pinbanche", sent.get("X-App"));
        // The screen adds Referer, set to the requested URL, and user-token from the saved token,
        // beside the caller's own headers.
        assertEquals("http://127.0.0.1:8080/password", sent.get("Referer"));
        assertEquals("old-token", sent.get("user-token"));
        // Both file access and mixed content are expected to be turned off on the page's settings.
        assertFalse(page.getSettings().getAllowFileAccess() || page.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The same token also goes into a user-token cookie for the configured base URL.
        assertEquals("user-token=old-token", CookieManager.getInstance().getCookie(EnvConfiguration.getInstance().hostConfig.getBaseUrl()));
        // Until a page title arrives, the toolbar shows the loading text, and both the progress
        // bar and the toolbar frame are visible.
        assertEquals(browser.getString(R.string.network_loading), text(R.id.toolbar_title));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.animate_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.frame).getVisibility());

        // The page reports a new ticket through the bridge. It replaces the saved token and
        // becomes the value sent back to Dart once the screen closes.
        bridge("onChangePasswordSuccess", "new-ticket");
        assertEquals("new-ticket", app.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.saved_access_token", null));
        close();
        assertEquals("new-ticket", reply.value);
    }

    @Test
    public void noToolbarHidesItANonHttpUrlLoadsNothingAndNoTokenSendsNone() {
        // An ftp URL is never loaded, and noToolbar hides the toolbar frame.
        open("url", "ftp://127.0.0.1/file", "noToolbar", true);
        assertEquals(View.GONE, browser.findViewById(R.id.frame).getVisibility());
        assertNull(shadow.getLastLoadedUrl());
        // With no history to go back to, back closes the screen.
        browser.onBackPressed();
        close();

        // Preferences start empty in this test, so no user-token header is sent, though Referer
        // still is. reply.done is not rechecked here because there is no second close.
        open("url", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("user-token"));
    }

    @Test
    public void titleErrorAndReload() {
        open("url", "http://127.0.0.1:8080/");
        // A title arriving after partial progress replaces the loading text. A later title shaped
        // like a host and path leaves Orders in place.
        shadow.getWebChromeClient().onProgressChanged(page, 60);
        shadow.getWebChromeClient().onReceivedTitle(page, "Orders");
        shadow.getWebChromeClient().onReceivedTitle(page, "vendor.example/orders");
        assertEquals("Orders", text(R.id.toolbar_title));
        // onPageFinished hides the progress bar.
        shadow.getWebViewClient().onPageFinished(page, "http://127.0.0.1:8080/");
        assertEquals(View.GONE, browser.findViewById(R.id.animate_progress_bar).getVisibility());

        // After a load error, the title shows 加载失败 (load failed) and action_share shows 重新加载
        // (reload). Page titles are ignored while the error lasts.
        shadow.getWebViewClient().onReceivedError(page, -6, "refused", "http://127.0.0.1:8080/");
        shadow.getWebChromeClient().onReceivedTitle(page, "Error page");
        assertEquals("加载失败", text(R.id.toolbar_title));
        assertEquals("重新加载", text(R.id.action_share));
        // Tapping the reload label reloads once and hides the button. The next title is shown
        // again, so the error state has ended.
        browser.findViewById(R.id.action_share).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.GONE, browser.findViewById(R.id.action_share).getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(page, "Orders");
        assertEquals("Orders", text(R.id.toolbar_title));
    }

    @Test
    public void backGoesBackInHistoryElseClosesWithNull() {
        open("url", "http://127.0.0.1:8080/");
        // While the WebView has history, the back button steps back instead of closing, and the
        // close button appears so the user can leave directly.
        shadow.setCanGoBack(true);
        browser.findViewById(R.id.back_btn).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.close_btn).getVisibility());
        shadow.setCanGoBack(false);
        // Once history runs out, back finishes the screen and Dart receives null.
        browser.onBackPressed();
        close();
        assertNull(reply.value);

        // reply is shared, so done is reset to let the second close check a fresh answer.
        reply.done = false;
        open("url", "http://127.0.0.1:8080/");
        // The close button finishes the screen at once, which also answers null.
        browser.findViewById(R.id.close_btn).performClick();
        close();
        assertNull(reply.value);
    }

    @Test
    public void linksFinishCopyAndDial() {
        open("url", "http://127.0.0.1:8080/");
        android.webkit.WebViewClient client = shadow.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "copy://Wx-Id_42"));
        assertEquals("Wx-Id_42", browser.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        assertTrue(client.shouldOverrideUrlLoading(page, "tel://10086"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // With CALL_PHONE granted, nothing starts until the user confirms the number in a dialog.
        // The positive button then places the call directly.
        DartSide.grant(Manifest.permission.CALL_PHONE);
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10010"));
        assertNull(shadowOf(app).getNextStartedActivity());
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("10010", ((TextView) confirm.findViewById(R.id.contentTv)).getText().toString());
        confirm.findViewById(R.id.positiveBtn).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10010"), call.getData());

        // An http link is left to the WebView, so the method returns false and the screen does not
        // close.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:8080/next"));
        assertFalse(browser.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(page, "anzong://finish"));
        close();
        assertNull(reply.value);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the file, which legacy graphics cannot
    public void bridgeSavesImageClearsHistoryAndFinishes() throws Exception {
        DartSide.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("url", "http://127.0.0.1:8080/");
        // A 3 × 2 PNG, base64-encoded into a data URL, is what a page would pass to saveImage.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        bridge("saveImage", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // Exactly one file should appear in WebSaver under external storage. It should have a .png
        // name and the PNG signature as its first four bytes, and the 保存成功 (saved) toast should
        // follow.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "WebSaver").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // clearHistory and finish are bridge calls too, and finish ends the screen with a null
        // result.
        bridge("clearHistory");
        assertTrue(shadow.wasClearHistoryCalled());
        bridge("finish");
        close();
        assertNull(reply.value);
    }

    @Test
    public void fileChooserAsksPermissionsThenHandsBackThePickOrNull() {
        // Registers the AndPermission bridge service with Robolectric, so the library's
        // bindService call connects to a real BridgeService binder.
        Intent bindIntent = new Intent("com.ralnenix.pinbanche.andpermission.bridge").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, new ComponentName(app, BridgeService.class),
                Robolectric.buildService(BridgeService.class).create().get().onBind(bindIntent));
        open("url", "http://127.0.0.1:8080/upload");
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L); // PictureSelector ignores calls within 800 ms
        // The value none shows whether the chooser callback has run yet. The callback replaces it
        // with the picked Uri array or with null.
        Object[] chosen = {"none"};
        shadow.getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        // Permissions are asked one at a time, camera first. Each request shows up as a
        // BridgeActivity start, and both are answered with -1, denied.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            Intent[] asked = {null};
            // skips the system's permission dialog that a BridgeActivity asks for
            DartSide.idleUntil(() -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null && asked[0].getComponent() != null, 3000);
            assertEquals(BridgeActivity.class.getName(), asked[0].getComponent().getClassName());
            assertArrayEquals(new String[]{permission}, asked[0].getStringArrayExtra("KEY_PERMISSIONS"));
            Robolectric.buildActivity(BridgeActivity.class, asked[0]).setup().get()
                    .onRequestPermissionsResult(1, new String[]{permission}, new int[]{-1});
        }
        IntentForResult[] picker = {null};
        // Even with both permissions denied, the picker opens on PictureSelectorActivity, started
        // for result with request 4015.
        DartSide.idleUntil(() -> (picker[0] = shadowOf(browser).getNextStartedActivityForResult()) != null, 3000);
        assertEquals(4015, picker[0].requestCode);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker[0].intent.getComponent().getClassName());
        LocalMedia picked = new LocalMedia();
        picked.setPath("/sdcard/DCIM/id-card.jpg");
        // PictureSelector's result intent carries the chosen media, and the screen turns each path
        // into a file Uri for the callback.
        shadowOf(browser).receiveResult(picker[0].intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(picked))));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/DCIM/id-card.jpg")}, (Uri[]) chosen[0]);

        // With both permissions granted, the legacy openFileChooser path starts the picker with
        // request 4014 straight away. A cancelled pick then hands null to its callback.
        DartSide.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadow.getWebChromeClient().openFileChooser(uri -> chosen[0] = uri, "image/*", "");
        picker[0] = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(4014, picker[0].requestCode);
        shadowOf(browser).receiveResult(picker[0].intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }
}
