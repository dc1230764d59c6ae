// Stand-in for AMap's navi SDK (not served): navigation view events.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviViewLoaded();
    void onNaviSetting();
    void onNaviCancel();
    boolean onNaviBackClick();
    void onNaviMapMode(int mode);
    void onNaviTurnClick();
    void onNextRoadClick();
    void onScanViewButtonClick();
    void onLockMap(boolean locked);
    void onMapTypeChanged(int type);
    void onNaviViewShowMode(int mode);
}
