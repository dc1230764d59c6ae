// Stand-in for AMap's navigation SDK (not served): a navigation event's data; the app does not read it, so empty.
package com.amap.api.navi.model;

public class AMapModelCross {
}
