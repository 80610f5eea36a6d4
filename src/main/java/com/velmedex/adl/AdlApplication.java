package com.velmedex.adl;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;

/**
 * Application of the ad library: the util library and the HTTP client are ready before any screen
 * or service of the app runs.
 */
public class AdlApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Utils.getApp() in AppUtils and FilePathUtil depends on this call having run.
        Utils.init(this);
        OkGo.getInstance().init(this);
    }
}
