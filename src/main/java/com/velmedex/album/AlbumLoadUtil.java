/*
 * Queries the media store for external videos, most recently modified first, and builds one bean
 * per row. Each bean carries the video's path, duration, size and display name, and is kept only
 * when that path is still an existing file. A null cursor yields an empty list, and the cursor is
 * closed once all rows have been read.
 */
package com.velmedex.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumLoadUtil {

    /**
     * 加载视频相关
     *
     */
    public static List<AlbumVideoBean> getAlbumVideoList(Context context) {
        List<AlbumVideoBean> videoList = new ArrayList<>();
        String[] columns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME
        };
        // A null selection asks for every row, and the sort clause puts the newest modification
        // date first.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC"
        );
        if (cursor == null) {
            return videoList;
        }
        try {
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    AlbumVideoBean bean = new AlbumVideoBean();
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Rows whose DATA path no longer points to a file are skipped, so the list can
                    // be shorter than the cursor.
                    if (new File(videoPath).exists()) {
                        bean.setVideoPath(videoPath);
                        bean.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                        bean.setVideoSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                        // The name column is looked up with getColumnIndex, which returns -1 for
                        // an absent column instead of throwing as the other lookups do.
                        bean.setVideoName(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                        videoList.add(bean);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed also when a row or a column lookup throws.
            cursor.close();
        }
        return videoList;
    }

}
