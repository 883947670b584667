/*
 * Holds a route prefix for the in-app web page; the caller appends the page address, and
 * BaseFragment.startActivity can open the result.
 */
package com.evverix.Bicycle_Client.utils;

/**
 * 应用内网页的路由前缀，后面接页面地址。
 */
public class WebviewConstant {
    public static final String MESSAGE_DETAIL = "happy_bike.evverix.com://webview?type=消息详情&url=";
}
