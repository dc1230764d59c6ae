/*
 * Abstract source of the app keys and ids that each environment subclass must supply.
 */
package com.jalnetro.ywt.base.config;

/**
 * 第三方平台的AppId配置
 */
public abstract class ThirdPartyAppIdConfigBase {
    public abstract String umengAppKey();

    public abstract String wechatAppId();

    public abstract String wechatAppKey();
}
