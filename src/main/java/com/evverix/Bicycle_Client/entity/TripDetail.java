/*
 * Mutable trip record holding MyRouteData's fields plus username, head_img and nick_name. Every
 * field is a String, so each one reads null until set and numeric-looking values need parsing
 * before arithmetic. The accessors store and return values unchanged.
 */
package com.evverix.Bicycle_Client.entity;

public class TripDetail {
    /**
     * id is a String here but an int in MyRouteData, so copying between them needs a conversion.
     */
    private String id;
    private String user_id;
    /**
     * username, head_img and nick_name are the fields that MyRouteData lacks.
     */
    private String username;
    private String head_img;
    private String nick_name;
    private String bike_id;
    private String bike_no;
    private String openlock_timestamp;
    private String closelock_timestamp;
    /**
     * riding_timestamp is a String here and an int in OrderDetail, so code that compares them must
     * convert one of the two.
     */
    private String riding_timestamp;
    /**
     * riding_dis is stored as given; a value such as "1.5" stays text until a caller parses it.
     */
    private String riding_dis;
    /**
     * sum_cost is a String here but a float in OrderDetail, so formatting is up to whoever sets
     * it.
     */
    private String sum_cost;

    /**
     * Returns null until setNick_name is called; callers that display the value must handle that
     * case.
     */
    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setBike_id(String bike_id) {
        this.bike_id = bike_id;
    }

    public String getBike_id() {
        return bike_id;
    }

    public void setBike_no(String bike_no) {
        this.bike_no = bike_no;
    }

    public String getBike_no() {
        return bike_no;
    }

    public void setOpenlock_timestamp(String openlock_timestamp) {
        this.openlock_timestamp = openlock_timestamp;
    }

    public String getOpenlock_timestamp() {
        return openlock_timestamp;
    }

    public void setCloselock_timestamp(String closelock_timestamp) {
        this.closelock_timestamp = closelock_timestamp;
    }

    public String getCloselock_timestamp() {
        return closelock_timestamp;
    }

    public void setRiding_timestamp(String riding_timestamp) {
        this.riding_timestamp = riding_timestamp;
    }

    public String getRiding_timestamp() {
        return riding_timestamp;
    }

    public void setRiding_dis(String riding_dis) {
        this.riding_dis = riding_dis;
    }

    public String getRiding_dis() {
        return riding_dis;
    }

    public void setSum_cost(String sum_cost) {
        this.sum_cost = sum_cost;
    }

    public String getSum_cost() {
        return sum_cost;
    }
}
