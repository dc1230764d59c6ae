// Stand-in for Umeng's share SDK (share-core is not served): hands a share to WeChat by an intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * share() starts an {@link Intent#ACTION_SEND} intent for package {@link UMShareAPI#WECHAT_PACKAGE}
 * (no type, no data) with the EXTRA_* extras below. The listener then waits in one static slot until
 * WeChat's answer reaches WXCallbackActivity (see {@link #deliverResult}).
 */
public class ShareAction {
    public static final String EXTRA_PLATFORM = "umeng.platform";     // SHARE_MEDIA name
    public static final String EXTRA_SCENE = "umeng.scene";           // SCENE_SESSION | SCENE_TIMELINE
    public static final String EXTRA_MEDIA_TYPE = "umeng.mediaType";  // "web" | "image" | "min"
    public static final String EXTRA_TITLE = "umeng.title";
    public static final String EXTRA_DESCRIPTION = "umeng.description";
    public static final String EXTRA_URL = "umeng.url";
    public static final String EXTRA_PATH = "umeng.path";             // mini program page
    public static final String EXTRA_USER_NAME = "umeng.userName";    // mini program id
    public static final String EXTRA_MINI_PREVIEW = "umeng.miniPreview";
    public static final String EXTRA_IMAGE = "umeng.image";           // UMImage.asString()
    public static final String EXTRA_THUMB = "umeng.thumb";           // UMImage.asString()
    public static final String EXTRA_EDIT_PAGE = "umeng.editPage";    // boolean
    public static final String EXTRA_APP_ID = "umeng.appId";          // PlatformConfig weixin id
    public static final String SCENE_SESSION = "session";
    public static final String SCENE_TIMELINE = "timeline";

    private static UMShareListener pendingListener;
    private static SHARE_MEDIA pendingPlatform;

    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction withMedia(UMWeb web) { media = web; return this; }
    public ShareAction withMedia(UMImage image) { media = image; return this; }
    public ShareAction withMedia(UMMin min) { media = min; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    /**
     * The real SDK hands a share to WeChat through WeChat's open SDK. This stub instead starts a
     * plain ACTION_SEND intent carrying only the extras below, and reports a missing platform,
     * missing media or unresolvable WeChat activity through onError.
     */
    public void share() {
        if (listener != null) listener.onStart(platform);
        if (platform == null) {
            fail(new Throwable("no share platform set"));
            return;
        }
        if (media == null) {
            fail(new Throwable("nothing to share: no media set"));
            return;
        }
        Intent intent = buildIntent();
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            fail(new Throwable("WeChat cannot take the share: no activity of " + UMShareAPI.WECHAT_PACKAGE));
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fail(new Throwable("WeChat cannot take the share: " + e.getMessage(), e));
            return;
        }
        synchronized (ShareAction.class) {
            pendingListener = listener;
            pendingPlatform = platform;
        }
    }

    private void fail(Throwable t) {
        if (listener != null) listener.onError(platform, t);
    }

    private Intent buildIntent() {
        Intent i = new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.WECHAT_PACKAGE);
        i.putExtra(EXTRA_PLATFORM, platform.name());
        i.putExtra(EXTRA_SCENE, platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SCENE_TIMELINE : SCENE_SESSION);
        i.putExtra(EXTRA_APP_ID, PlatformConfig.getWeixinId());
        i.putExtra(EXTRA_EDIT_PAGE, UMShareAPI.get(activity).getShareConfig().isOpenEditPage());
        i.putExtra(EXTRA_TITLE, media.getTitle());
        i.putExtra(EXTRA_DESCRIPTION, media.getDescription());
        i.putExtra(EXTRA_URL, media.toUrl());
        if (media.getThumbImage() != null) i.putExtra(EXTRA_THUMB, media.getThumbImage().asString());
        if (media instanceof UMImage) {
            i.putExtra(EXTRA_MEDIA_TYPE, "image");
            i.putExtra(EXTRA_IMAGE, ((UMImage) media).asString());
        } else if (media instanceof UMMin) {
            i.putExtra(EXTRA_MEDIA_TYPE, "min");
            i.putExtra(EXTRA_PATH, ((UMMin) media).getPath());
            i.putExtra(EXTRA_USER_NAME, ((UMMin) media).getUserName());
            i.putExtra(EXTRA_MINI_PREVIEW, Config.isMiniPreView());
        } else {
            i.putExtra(EXTRA_MEDIA_TYPE, "web");
        }
        return i;
    }

    /** True while a share waits for WeChat's answer. */
    public static synchronized boolean hasPendingShare() { return pendingListener != null; }

    /**
     * WeChat's answer: 0 -> onResult, -2 -> onCancel, anything else -> onError(new Throwable(errStr)).
     * Clears the slot; returns false when no share was waiting.
     */
    public static boolean deliverResult(int errCode, String errStr) {
        UMShareListener l;
        SHARE_MEDIA p;
        synchronized (ShareAction.class) {
            l = pendingListener;
            p = pendingPlatform;
            pendingListener = null;
            pendingPlatform = null;
        }
        if (l == null) return false;
        if (errCode == 0) l.onResult(p);
        else if (errCode == -2) l.onCancel(p);
        else l.onError(p, new Throwable(errStr != null ? errStr : "WeChat error " + errCode));
        return true;
    }
}
