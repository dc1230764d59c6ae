/*
 * Adds a phone-number helper on top of the shared string utilities.
 */
package com.jalnetro.ywt.base.utils;

import gov.anzong.lunzi.util.AnzongStringUtils;

/**
 * 字符串工具类
 */
public class StringUtils extends AnzongStringUtils {

    /**
     * 取出tel://链接中的电话号码
     */
    public static String getPhoneNumberFromUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        return url.replaceFirst("(?i)^tel:(//)?", "");
    }
}
