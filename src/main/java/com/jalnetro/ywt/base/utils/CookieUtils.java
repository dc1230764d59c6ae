/*
 * Manages WebView cookies. One method removes session cookies; the other stores the saved access
 * token as a user-token cookie for the configured server base URL. Both methods flush, so the
 * change is written to storage at once.
 */
package com.jalnetro.ywt.base.utils;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.jalnetro.plugins.original.utils.EnvConfiguration;

/**
 * WebView的Cookie工具类
 */
public class CookieUtils {

    public static void removeSessionCookie(Context context) {
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().flush();
    }

    /**
     * 把登录的token作为user-token Cookie写入服务器地址
     */
    public static void setTicketCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Acceptance is switched on before the cookie is set. A missing token is written as an
        // empty value, giving user-token= rather than the text null.
        cookieManager.setCookie(EnvConfiguration.getInstance().hostConfig.getBaseUrl(),
                "user-token=" + StringUtils.nullStrToEmpty(UserUtils.getAccessToken(context)));
        cookieManager.flush();
    }
}
