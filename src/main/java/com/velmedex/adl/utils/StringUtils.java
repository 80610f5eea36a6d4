/*
 * Renders a byte count as text in binary units from B to TB. It picks the largest unit the size
 * reaches and shows at most two decimals.
 */
package com.velmedex.adl.utils;

import java.text.DecimalFormat;

public class StringUtils {

    private static final long K = 1024L;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    public static String bytesToHuman(long size) {
        long[] dividers = new long[] { T, G, M, K, 1 };
        String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        // Zero and negative sizes both give "0 B".
        if (size < 1)
            return "0 " + units[units.length-1];
        String result = null;
        // Dividers run largest first, so the first one the size reaches wins; 1536 fails T, G and
        // M, passes K and gives "1.5 KB". The last divider is 1 and size is at least 1 here, so
        // some unit always matches.
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (size >= divider) {
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }
    private static String format(long value,
                                 long divider,
                                 String unit) {
        double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        // The #.## pattern drops trailing zeros, so 2048 gives "2 KB".
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

}
