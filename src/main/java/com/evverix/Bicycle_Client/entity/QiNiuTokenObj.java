/*
 * Read-only upload credential pair; both values come from the server.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 图片上传凭证：token 为上传 token，key 为这次上传使用的文件名。
 */
public class QiNiuTokenObj {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
