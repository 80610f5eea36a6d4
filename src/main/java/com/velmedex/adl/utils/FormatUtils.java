/*
 * Formats a millisecond timestamp as local yyyy-MM-dd HH:mm:ss text, building a new formatter on
 * each call.
 */
package com.velmedex.adl.utils;

import java.text.SimpleDateFormat;

public class FormatUtils {


    public static String getTimeStampStr(long timestatmp){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(timestatmp);
    }

}
