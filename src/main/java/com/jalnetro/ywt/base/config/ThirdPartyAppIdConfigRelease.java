/*
 * Returns a constant string for each of the three keys the base class requires, the same on every
 * call.
 */
package com.jalnetro.ywt.base.config;

/**
 * 正式环境的第三方平台AppId（此处为占位值）
 */
public class ThirdPartyAppIdConfigRelease extends ThirdPartyAppIdConfigBase {
    @Override
    public String umengAppKey() {
        return "umeng-app-key";
    }

    @Override
    public String wechatAppId() {
        return "wechat-app-id";
    }

    @Override
    public String wechatAppKey() {
        return "wechat-app-key";
    }
}
