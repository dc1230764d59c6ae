/*
 * Builds the location-report endpoint once, at class load, from the configured host base URL.
 */
package com.jalnetro.ywt.api;

import com.jalnetro.plugins.original.utils.EnvConfiguration;

public class URLInterface {

    /**
     * 上报当前位置
     */
    public static String postLocation = EnvConfiguration.getInstance().hostConfig.getBaseUrl() + "user/common/currentLocation";

}
