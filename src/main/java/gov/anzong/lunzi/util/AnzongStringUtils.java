/*
 * Null-safe string checks. isEmpty needs length 0, while isBlank also accepts whitespace only, so
 * " " is blank but not empty.
 */
package gov.anzong.lunzi.util;

/**
 * 字符串工具类
 */
public class AnzongStringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }
}
