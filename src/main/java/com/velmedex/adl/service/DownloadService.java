/*
 * Downloads the file named by the "url" extra into the ad download directory and passes the
 * finished file to AppUtils.installApp. The saved file name is the part of the URL after its last
 * slash, or the whole URL if it has no slash.
 */
package com.velmedex.adl.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velmedex.adl.utils.AppUtils;
import com.velmedex.adl.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Callers must put a "url" extra, as SplashHelper does when the ad image is tapped.
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("url");
        String fileName = url;
        if (url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        // The OkGo request runs asynchronously, so onHandleIntent returns before the download
        // ends; the service is stopped only from onSuccess.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(FileUtils.getAdDownloadFile().getAbsolutePath(), fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        //完成安装
                        AppUtils.installApp(response.body());
                        stopSelf();
                    }
                });
    }

}
