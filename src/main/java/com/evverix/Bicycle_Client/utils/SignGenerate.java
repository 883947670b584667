/*
 * Computes the request signature that the app adds to backend calls as the "sign" parameter.
 * Parameters are sorted by key, joined into a query-style string with KEY appended last, hashed
 * with MD5 and returned as hex.
 */
package com.evverix.Bicycle_Client.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：除 sign 和空值外的所有参数按 key 排序，拼成 k=v&amp;k=v，末尾加上
 * &amp;key=密钥，取 UTF-8 字节的 MD5（小写十六进制）。服务端按同样方法校验。
 */
public class SignGenerate {
    private static final String KEY = "bicycle_client_sign";

    public static String generate(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by natural String order. For example, service, token and user_id
        // give "service=…&token=…&user_id=…&key=" followed by KEY. Only null values are skipped;
        // empty strings are kept.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || "sign".equals(e.getKey())) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff avoids negative bytes, and %02x pads each byte to two digits, so the
                // 16-byte digest always gives 32 lowercase characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
