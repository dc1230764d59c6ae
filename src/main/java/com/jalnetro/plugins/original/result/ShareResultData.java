/*
 * Holds a share outcome in public mutable fields and copies them into a map for the Flutter side.
 */
package com.jalnetro.plugins.original.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享结果，以Map返回给Flutter
 */
public class ShareResultData {
    public boolean isError;
    public boolean isCancel;
    public String errorString;

    /**
     * Builds a new map on each call, with each field under its own name. A null errorString stays
     * null in the map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("isError", isError);
        map.put("isCancel", isCancel);
        map.put("errorString", errorString);
        return map;
    }
}
