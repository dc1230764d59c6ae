// Stand-in for Umeng's share SDK (share-core is not served): WeChat install check and the share config.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static UMShareAPI instance;

    private final Context context;
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    /** Only WeChat targets exist; true when WeChat's package is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // The platform argument is ignored, so every call checks only WeChat's package. The real
        // SDK checks the app of the platform it is given.
        Context c = activity != null ? activity : context;
        try {
            c.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config != null ? config : new UMShareConfig();
    }

    public UMShareConfig getShareConfig() { return shareConfig; }
}
