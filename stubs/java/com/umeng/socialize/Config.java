// Stand-in for Umeng's share SDK (share-core is not served): global share settings.
package com.umeng.socialize;

public final class Config {
    private static volatile boolean miniPreView;

    private Config() {
    }

    /** Mini program shares open the preview (development) version from now on. */
    public static void setMiniPreView() { miniPreView = true; }

    public static boolean isMiniPreView() { return miniPreView; }
}
