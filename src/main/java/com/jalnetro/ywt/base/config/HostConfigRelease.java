/*
 * Returns the host.baseUrl system property when it is set, and the fixed default URL otherwise.
 */
package com.jalnetro.ywt.base.config;

/**
 * 正式环境的服务器地址；可由系统属性host.baseUrl指定
 */
public class HostConfigRelease extends HostConfigBase {
    @Override
    public String getBaseUrl() {
        return System.getProperty("host.baseUrl", "https://vendor.example/");
    }
}
