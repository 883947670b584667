/*
 * Builds a new location style on each call, using the same green for the stroke (alpha 180) and a
 * fainter fill (alpha 40).
 */
package com.evverix.Bicycle_Client.utils;

import android.graphics.Color;

import com.amap.api.maps.model.MyLocationStyle;

/**
 * 地图定位点的样式：绿色描边、半透明绿色精度圈。
 */
public class ColorConstant {
    public static MyLocationStyle locateStyle() {
        return new MyLocationStyle()
                .strokeColor(Color.argb(180, 109, 183, 77))
                .radiusFillColor(Color.argb(40, 109, 183, 77))
                .strokeWidth(1.0f);
    }
}
