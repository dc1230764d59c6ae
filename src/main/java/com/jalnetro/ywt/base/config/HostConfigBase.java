/*
 * Abstract source of the server base URL, which each environment subclass supplies.
 */
package com.jalnetro.ywt.base.config;

/**
 * 服务器地址配置
 */
public abstract class HostConfigBase {
    public abstract String getBaseUrl();
}
