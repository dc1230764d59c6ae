// Stand-in for Umeng's share SDK (share-core is not served): the WeChat app id, key and file provider.
package com.umeng.socialize;

public final class PlatformConfig {
    private static String weixinId, weixinKey, wxFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appKey) {
        weixinId = appId;
        weixinKey = appKey;
    }

    public static void setWXFileProvider(String authority) { wxFileProvider = authority; }

    public static String getWeixinId() { return weixinId; }
    public static String getWeixinKey() { return weixinKey; }
    public static String getWXFileProvider() { return wxFileProvider; }
}
