/*
 * Extracts a bike number from a scanned code, preferring a b= query parameter and otherwise taking
 * a nine-character run of word characters.
 */
package com.evverix.Bicycle_Client.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从扫码结果中取出 9 位车牌编号。二维码内容可以是带 b= 参数的链接
 * （如 http://.../?b=123456789），也可以直接是编号本身。
 */
public class BikeNoUtil {
    private static final Pattern PARAM = Pattern.compile("[?&]b=(\\w+)");
    /**
     * Matches the last nine characters of any word run that is nine characters or longer; for
     * example, "xyz1234567890" yields "234567890".
     */
    private static final Pattern NUMBER = Pattern.compile("\\w{9}(?!\\w)");

    /**
     * 有 b= 参数时取它的值；否则取最后一段以 9 个字母数字结尾的字符（即最后 9 位）；都没有时原样返回。
     */
    public static String getBikeNo(String scanResult) {
        Matcher m = PARAM.matcher(scanResult);
        if (m.find()) {
            return m.group(1);
        }
        String bikeNo = scanResult.trim();
        m = NUMBER.matcher(scanResult);
        while (m.find()) {
            bikeNo = m.group();
        }
        return bikeNo;
    }
}
