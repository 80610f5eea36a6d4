/*
 * Minutes are not capped at 59, so 3,725,000 ms gives "62:05".
 */
package com.velmedex.baselib.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * 毫秒转为计时显示 mm:ss，例如 65000 -> "01:05"
     */
    public static String convertToCountTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
