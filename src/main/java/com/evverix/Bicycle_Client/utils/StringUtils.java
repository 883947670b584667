/*
 * Input validation helpers for strings.
 */
package com.evverix.Bicycle_Client.utils;

/**
 * 字符串校验。
 */
public class StringUtils {
    /**
     * 大陆手机号：11 位数字，以 13-19 开头。
     */
    public static boolean isPhoneNumberValid(String phone) {
        // matches requires the whole string to fit, so "13812345678" passes while "12812345678" or
        // a 12-digit string fails; null returns false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
