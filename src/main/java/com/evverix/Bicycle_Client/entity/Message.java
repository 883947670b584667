/*
 * Read-only message holder. message_time is text, so parse it and multiply by 1000 before using it
 * as Java milliseconds.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 消息；message_time 为时间戳（秒），url 为详情页地址。
 */
public class Message {
    private String title;
    private String content;
    private String img_url;
    private String url;
    private String message_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage_time() {
        return message_time;
    }
}
