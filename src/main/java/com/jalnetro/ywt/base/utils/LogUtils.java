/*
 * Writes error-level log lines, but only when the environment configuration reports debug mode.
 */
package com.jalnetro.ywt.base.utils;

import android.util.Log;

import com.jalnetro.plugins.original.utils.EnvConfiguration;

/**
 * 日志工具类，只在调试环境下输出
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (EnvConfiguration.getInstance().isDebug()) {
            // String.valueOf turns a null message into the text null.
            Log.e(tag, String.valueOf(msg));
        }
    }
}
