// Stand-in for AMap's navi SDK (not served): unread event data.
package com.amap.api.navi.model;

public class AimLessModeStat {}
