// Stand-in for AMap's navigation SDK (not served): display options of an AMapNaviView.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    int tilt;

    public void setTilt(int tilt) { this.tilt = tilt; }
}
