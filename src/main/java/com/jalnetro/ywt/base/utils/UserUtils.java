/*
 * Reads the access token saved by the Flutter side from the shared preferences file, and returns
 * an empty string when none is stored.
 */
package com.jalnetro.ywt.base.utils;

import android.content.Context;

import gov.anzong.lunzi.util.AnzongSPUtils;

/**
 * 用户信息工具类
 */
public class UserUtils {
    public static final String ACCESS_TOKEN_KEY = "flutter.saved_access_token";

    public static String getAccessToken(Context context) {
        return AnzongSPUtils.get(context, ACCESS_TOKEN_KEY, "");
    }
}
