package com.evverix.Bicycle_Client.entity;

/**
 * 机智云账号信息；jzy_pass 为字符串，存入 SPUtil 后按 String 读回。
 */
public class UserResult {
    private String username;
    private String jzy_pass;

    public String getUsername() {
        return username;
    }

    public String getJzy_pass() {
        return jzy_pass;
    }
}
