// Stand-in for AMap's search SDK (not served): result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The query lacks what it needs (no point, blank keyword). */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    /** Nothing in the stand-in's place data matches the query. */
    public static final int CODE_AMAP_CLIENT_NO_RESULT = 1902;

    public AMapException(String message) {
        super(message);
    }
}
