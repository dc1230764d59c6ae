// Stand-in for AMap's navi SDK (not served): navigation view options.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    int tilt;

    public void setTilt(int tilt) { this.tilt = tilt; }
}
