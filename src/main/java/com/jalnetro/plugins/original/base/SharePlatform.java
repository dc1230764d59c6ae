/*
 * Maps the integer platform code from a caller to a share target, and any code other than 0 or 1
 * falls to UNKNOWN.
 */
package com.jalnetro.plugins.original.base;

/**
 * 分享平台：0 微信好友，1 微信朋友圈
 */
public enum SharePlatform {
    WECHAT, WECHAT_MEMORY, UNKNOWN;

    public static SharePlatform getSharePlatform(int platform) {
        switch (platform) {
            case 0:
                return WECHAT;
            case 1:
                return WECHAT_MEMORY;
            default:
                return UNKNOWN;
        }
    }
}
