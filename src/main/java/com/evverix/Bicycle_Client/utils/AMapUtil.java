/*
 * Formats walking-route duration and distance for display, using integer arithmetic only.
 */
package com.evverix.Bicycle_Client.utils;

/**
 * 步行路线的时间、距离显示。
 */
public class AMapUtil {
    /**
     * 秒转为 "X小时Y分钟" 或 "Y分钟"（不足一分钟按一分钟）。
     */
    public static String getFriendlyTime(int seconds) {
        // Rounds up to whole minutes: 59 seconds gives 1 and 3601 seconds gives 61, which prints
        // "1小时1分钟"; 0 seconds gives "0分钟".
        int minutes = (seconds + 59) / 60;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 米转为 "N米" 或 "X.Y公里"。
     */
    public static String getFriendlyLength(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        // The decimal is truncated, not rounded: 1550 gives "1.5公里" and 1999 gives "1.9公里".
        return metres / 1000 + "." + metres % 1000 / 100 + "公里";
    }
}
