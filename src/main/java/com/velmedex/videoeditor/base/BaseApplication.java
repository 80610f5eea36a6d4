/*
 * On start, initialises the analytics SDK and then fills an ad configuration builder with the app
 * name, ad IDs and keys from string resources, with debug mode switched off.
 */
package com.velmedex.videoeditor.base;

import com.velmedex.adl.AdlApplication;
import com.velmedex.adl.config.AdlConfig;
import com.velmedex.videoeditor.R;
import com.umeng.commonsdk.UMConfigure;

/**
 * 说明: Application
 */

public class BaseApplication extends AdlApplication {
    @Override
    public void onCreate() {
        // The parent application's startup runs before any SDK is configured here.
        super.onCreate();
        // 友盟
        UMConfigure.init(getApplicationContext(), 1, null);

        new AdlConfig.Builder()
                // 设置AppName
                .setAppName(getString(R.string.app_name))
                .setGdtAppid(getString(R.string.ad_appid))
                .setGdtPosid(getString(R.string.ad_posid))
                .setSjKey(getString(R.string.sj_appkey))
                .setSjSecret(getString(R.string.sj_secret))
                // 是否为debug模式
                .isDebug(false);
    }
}
