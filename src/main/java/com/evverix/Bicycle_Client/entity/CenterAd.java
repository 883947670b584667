/*
 * Holds one ad record (image URL, open count, link URL and two int flags) as mutable fields; each
 * setter stores its argument unchanged, with no range or null check.
 */
package com.evverix.Bicycle_Client.entity;

public class CenterAd {
    /**
     * Package access lets other classes here bypass the accessors; fields left unset read as 0 or
     * null.
     */
    int id;
    String img_url;
    int open_times;
    String connect_url;
    int is_connect;
    int is_open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getOpen_times() {
        return open_times;
    }

    public void setOpen_times(int open_times) {
        this.open_times = open_times;
    }

    public String getConnect_url() {
        return connect_url;
    }

    public void setConnect_url(String connect_url) {
        this.connect_url = connect_url;
    }

    public int getIs_connect() {
        return is_connect;
    }

    public void setIs_connect(int is_connect) {
        this.is_connect = is_connect;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }
}
