/*
 * Asks the media scanner to index one file and ignores empty or null paths. The scan gets the
 * application context, not the caller's.
 */
package com.velmedex.baselib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

public class VideoUtils {

    /**
     * 通知媒体库扫描该文件，使其出现在相册中
     */
    public static void updateVideo(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
