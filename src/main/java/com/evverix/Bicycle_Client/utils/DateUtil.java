/*
 * Formats second-based values as strings for display.
 */
package com.evverix.Bicycle_Client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化，参数均为秒。
 */
public class DateUtil {
    /**
     * 时长（秒）转为 "X小时Y分钟"。
     */
    public static String c2hm(long seconds) {
        // Leftover seconds are dropped: 3725 gives "1小时2分钟".
        return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
    }

    /**
     * 时间戳（秒）转为 "yyyy-MM-dd HH:mm:ss"。
     */
    public static String getTime(long seconds) {
        // Multiplies by 1000 because Date takes milliseconds, and formats in the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }
}
