package com.velmedex.adl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class AppUtils {

    /**
     * Opens the system installer. Runs from a service too, so the intent gets its own task; from
     * Android 7 the APK is handed over through the manifest's FileProvider.
     */
    public static void installApp(File file) {
        Context context = Utils.getApp();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the manifest provider's, package name + ".fileprovider".
            // From Android 7 a plain file URI passed to another app throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
