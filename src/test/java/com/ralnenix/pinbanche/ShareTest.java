package com.ralnenix.pinbanche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.utils.ShareUtils;
import com.jalnetro.ywt.base.config.ThirdPartyAppIdConfigRelease;
import com.ralnenix.pinbanche.wxapi.WXEntryActivity;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private DartSide dart;

    @Before
    public void start() {
        DartSide.grant(DartSide.PLUGIN_PERMISSIONS);
        dart = new DartSide();
    }

    @Test
    public void refusesEmptyDataUnknownPlatformAndMissingWeChat() {
        assertReply(dart.call("doShare", null).value, true, false, "传入的分享数据为空");
        assertReply(dart.call("doShare", new HashMap<>()).value, true, false, "传入的分享数据为空");
        assertReply(dart.call("doShare", shareArguments(2, null)).value, true, false, "未知的分享平台");
        assertReply(dart.call("doShare", shareArguments(1.0, null)).value, true, false, "未知的分享平台");
        assertReply(dart.call("doShare", shareArguments(0, null)).value, true, false, "请先安装微信客户端再分享");
        assertEquals(null, shadowOf(dart.activity).getNextStartedActivity());
    }

    @Test
    public void linkShareToFriendsSucceedsThroughWXEntryActivity() {
        installWeChat();
        DartSide.Reply reply = startShare(shareArguments(0, "http://img.example/p.png"));
        Bundle extras = takeWeChatIntent().getExtras();
        assertEquals("session", extras.getString("umeng.scene"));
        assertEquals("web", extras.getString("umeng.mediaType"));
        assertEquals("Title", extras.getString("umeng.title"));
        assertEquals("Content", extras.getString("umeng.description"));
        assertEquals("http://share.example/s", extras.getString("umeng.url"));
        assertEquals("http://img.example/p.png", extras.getString("umeng.thumb"));
        ThirdPartyAppIdConfigRelease ids = new ThirdPartyAppIdConfigRelease();
        assertEquals(ids.wechatAppId(), extras.getString("umeng.appId"));
        assertEquals(ids.umengAppKey(), UMConfigure.getAppKey());
        assertEquals("正在打开微信", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.done);

        weChatAnswers(0, null);
        assertReply(reply.value, false, false, "");
    }

    @Test
    public void momentsShareReportsCancelThenError() {
        installWeChat();
        DartSide.Reply cancelled = startShare(shareArguments(1, null));
        Bundle extras = takeWeChatIntent().getExtras();
        assertEquals("timeline", extras.getString("umeng.scene"));
        assertEquals("android.resource://com.ralnenix.pinbanche/" + R.drawable.ic_transparent_36dp, extras.getString("umeng.thumb"));
        weChatAnswers(-2, null);
        assertReply(cancelled.value, false, true, "分享已取消");

        DartSide.Reply failed = startShare(shareArguments(1, ""));
        takeWeChatIntent();
        weChatAnswers(-1, "签名错误");
        assertReply(failed.value, true, false, "签名错误");
    }

    @Test
    public void imageShareToMomentsOpensTheEditPageAndReportsThroughTheCallback() {
        installWeChat();
        String[] outcome = new String[1];
        ShareUtils.doWechatMemoryEditShare(dart.activity, outcomeInto(outcome, 0), "http://img.example/m.png", false);
        Bundle extras = takeWeChatIntent().getExtras();
        assertEquals("timeline", extras.getString("umeng.scene"));
        assertEquals("image", extras.getString("umeng.mediaType"));
        assertEquals("http://img.example/m.png", extras.getString("umeng.image"));
        assertTrue(extras.getBoolean("umeng.editPage"));
        weChatAnswers(0, null);
        assertEquals("success", outcome[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics decodes even a missing file
    public void unreadableImageFileEndsEditAndMiniProgramSharesWithAnError() {
        installWeChat();
        String[] outcome = new String[2];
        ShareUtils.doWechatMemoryEditShare(dart.activity, outcomeInto(outcome, 0), "/sdcard/missing.png", true);
        ShareUtils.doMiniAppShare(dart.activity, outcomeInto(outcome, 1), "http://share.example/s", "Title", "Content",
                "pages/index/index", "gh_mini", "/sdcard/missing.png", true, false);
        assertArrayEquals(new String[]{"分享失败", "分享失败"}, outcome);
        assertEquals(null, shadowOf(dart.activity).getNextStartedActivity());
    }

    private static ShareUtils.ShareCallback outcomeInto(String[] outcome, int index) {
        return new ShareUtils.ShareCallback() {
            public void onShareSuccess() { outcome[index] = "success"; }
            public void onError(String errorMsg) { outcome[index] = errorMsg; }
            public void onCancel() { outcome[index] = "cancel"; }
        };
    }

    private static Map<String, Object> shareArguments(Object platform, String photoUrl) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("platform", platform);
        arguments.put("title", "Title");
        arguments.put("content", "Content");
        arguments.put("photoUrl", photoUrl);
        arguments.put("shareUrl", "http://share.example/s");
        return arguments;
    }

    /** WeChat's package with an activity that takes ACTION_SEND. */
    private static void installWeChat() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        packageManager.installPackage(weChat);
        ComponentName shareActivity = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        packageManager.addActivityIfNotPresent(shareActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(shareActivity, filter);
    }

    /** Sends doShare as Dart would; the reply waits for WeChat, so the looper runs only until WeChat is opened. */
    private DartSide.Reply startShare(Map<String, Object> arguments) {
        DartSide.Reply reply = new DartSide.Reply();
        dart.activity.getMessenger().send("jalnetro_plugin", new MethodCall("doShare", arguments), reply);
        DartSide.idleUntil(() -> reply.done || shadowOf(dart.activity).peekNextStartedActivity() != null, 3000);
        return reply;
    }

    private Intent takeWeChatIntent() {
        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent;
    }

    private static void weChatAnswers(int errCode, String errStr) {
        Intent answer = new Intent().putExtra("errCode", errCode).putExtra("errStr", errStr);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }

    private static void assertReply(Object reply, boolean isError, boolean isCancel, String errorString) {
        Map<?, ?> map = (Map<?, ?>) reply;
        assertEquals(isError, map.get("isError"));
        assertEquals(isCancel, map.get("isCancel"));
        assertEquals(errorString, map.get("errorString"));
    }
}
