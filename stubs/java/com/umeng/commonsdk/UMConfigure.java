// Stand-in for Umeng's common SDK (its jar fails the JVM's bytecode verifier): keeps the init values.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static Context context;
    private static String appKey, channel, secret;
    private static int deviceType;
    private static boolean initialized;

    private UMConfigure() {
    }

    /**
     * Only stores the arguments and sets the initialized flag, whereas the real SDK's init also
     * starts its own services.
     */
    public static synchronized void init(Context ctx, String key, String chan, int type, String pushSecret) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        channel = chan;
        deviceType = type;
        secret = pushSecret;
        initialized = true;
    }

    public static boolean isInit() { return initialized; }
    public static Context getContext() { return context; }
    public static String getAppKey() { return appKey; }
    public static String getChannel() { return channel; }
    public static int getDeviceType() { return deviceType; }
    public static String getSecret() { return secret; }
}
