/*
 * Holds the library's settings as process-wide static values, which the rest of the code reads
 * through static getters. Builder setters write straight into those same statics, so each call
 * changes the global configuration at once and there is no build step. The key and secret should
 * be set before any request starts, because JsonCallback reads them in onStart of every request.
 */
package com.velmedex.adl.config;

public class AdlConfig {
    private static String APP_NAME = "app";
    private static String GDT_APPID = "";
    private static String GDT_POSID = "";
    /**
     * Stays true unless Builder.isDebug changes it.
     */
    private static boolean IS_DUBUG = true;
    private static String SJ_KEY = "";
    private static String SJ_SECRET = "";
    private static String TT_APPID = "";
    private static String TT_SLOTID = "";

    public static String getAppName() {
        return APP_NAME;
    }

    public static boolean isIsDubug() {
        return IS_DUBUG;
    }

    public static String getSjKey() {
        return SJ_KEY;
    }

    public static String getSjSecret() {
        return SJ_SECRET;
    }

    public static String getGdtAppid() {
        return GDT_APPID;
    }

    public static String getGdtPosid() {
        return GDT_POSID;
    }

    public static String getTtAppid() {
        return TT_APPID;
    }

    public static String getTtSlotid() {
        return TT_SLOTID;
    }

    /**
     * A Builder holds no state of its own, so two builders write the same fields and the last
     * setter called wins.
     */
    public static class Builder {
        public Builder setSjKey(String key) {
            AdlConfig.SJ_KEY = key;
            return this;
        }

        public Builder setSjSecret(String secret) {
            AdlConfig.SJ_SECRET = secret;
            return this;
        }

        public Builder setGdtAppid(String appid) {
            AdlConfig.GDT_APPID = appid;
            return this;
        }

        public Builder setGdtPosid(String posid) {
            AdlConfig.GDT_POSID = posid;
            return this;
        }

        public Builder setTtAppid(String appid) {
            AdlConfig.TT_APPID = appid;
            return this;
        }

        public Builder setTtSlotid(String slotid) {
            AdlConfig.TT_SLOTID = slotid;
            return this;
        }

        public Builder setAppName(String app_name) {
            AdlConfig.APP_NAME = app_name;
            return this;
        }

        /**
         * Writes IS_DUBUG, the value that isIsDubug returns.
         */
        public Builder isDebug(boolean is_debug) {
            AdlConfig.IS_DUBUG = is_debug;
            return this;
        }
    }
}
