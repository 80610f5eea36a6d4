/*
 * Queries the external audio MediaStore table for title, display name, file path and duration, in
 * the provider's default sort order. Each row whose file still exists on disk becomes a MusicBean.
 */
package com.velmedex.baselib.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velmedex.baselib.entity.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicLoadUtil {

    /**
     * 读取媒体库中的本地音乐，跳过文件已不存在的条目
     */
    public static List<MusicBean> getMusicList(Context context) {
        List<MusicBean> musicList = new ArrayList<>();
        String[] columns = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER
        );
        // A null cursor, meaning the provider gave no result, yields an empty list instead of an
        // error.
        if (cursor == null) {
            return musicList;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // Rows are skipped before any other column is read, so the list holds only files
                // that exist at query time.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                // An empty title falls back to the display name.
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                }
                // Duration is in milliseconds, as MediaStore stores it.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                musicList.add(new MusicBean(name, path, duration));
            }
        } finally {
            // Closing in finally frees the cursor even when getColumnIndexOrThrow throws for a
            // missing column.
            cursor.close();
        }
        return musicList;
    }
}
