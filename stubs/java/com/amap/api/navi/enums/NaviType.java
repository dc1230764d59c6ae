// Stand-in for AMap's navigation SDK (not served): how AMapNavi.startNavi guides (real positions or an emulated drive).
package com.amap.api.navi.enums;

public final class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;

    private NaviType() {
    }
}
