/*
 * Provides one lazily created, process-wide configuration object holding an API service reference
 * and a release host configuration, plus a static third-party app id configuration shared by all
 * callers. getInstance is synchronized, so concurrent first calls create only one instance.
 * isDebug always returns true.
 */
package com.jalnetro.plugins.original.utils;

import com.jalnetro.ywt.api.service.ApiService;
import com.jalnetro.ywt.base.config.HostConfigBase;
import com.jalnetro.ywt.base.config.HostConfigRelease;
import com.jalnetro.ywt.base.config.ThirdPartyAppIdConfigBase;
import com.jalnetro.ywt.base.config.ThirdPartyAppIdConfigRelease;

/**
 * 功能描述： 环境变量配置
 */
public class EnvConfiguration {

    private static EnvConfiguration instance=null;
    public ApiService apiService;

    public HostConfigBase hostConfig=new HostConfigRelease();
    /**
     * Static, so this one object is shared with no need to call getInstance first.
     */
    public static ThirdPartyAppIdConfigBase mThirdPartyAppIdConfigBase=new ThirdPartyAppIdConfigRelease();

    public static synchronized EnvConfiguration getInstance() {
        if (instance==null) {
            instance=new EnvConfiguration();
        }
        return instance;
    }

    public boolean isDebug() {
        return true;
    }
}
