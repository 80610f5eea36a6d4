/*
 * Serves fake media-store rows from two static lists, one for video and one for audio, which the
 * test fills with addVideo and addAudio and empties with clear. query picks a list by the URI
 * path, may sort it by modification date, and copies each row's values into a cursor in the
 * requested column order. The lists are static, so every provider instance sees the same rows, and
 * a test has to clear them before adding its own. The write methods change nothing.
 */
package com.velmedex.videoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media store for the "media" authority: rows for the test's own files. */
public class MediaProvider extends ContentProvider {
    /**
     * Static so that rows added by a test reach whichever provider instance the resolver creates;
     * each row maps a MediaStore column name to its value.
     */
    private static final List<Map<String, Object>> videos = new ArrayList<>();
    private static final List<Map<String, Object>> audios = new ArrayList<>();

    /**
     * Empties both lists, which also restarts ids at 1.
     */
    public static void clear() {
        videos.clear();
        audios.clear();
    }

    public static void addVideo(File file, long dateModified) {
        videos.add(row(file, dateModified));
    }

    public static void addAudio(File file, long dateModified) {
        audios.add(row(file, dateModified));
    }

    /**
     * The id is one more than the count of rows in both lists, so ids stay unique across video and
     * audio until clear: after two videos and one audio, the next row gets 4. The title drops only
     * the last extension, so "a.b.mp4" becomes "a.b". The duration in milliseconds comes from
     * ffprobe, so the file must already exist, because a failing probe throws.
     */
    private static Map<String, Object> row(File file, long dateModified) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, (long) (videos.size() + audios.size() + 1));
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DURATION, (int) (Media.duration(file.getPath()) * 1000));
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, dateModified);
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A path without "/video/" falls to the audio list. The list is copied so that sorting
        // never reorders the stored rows. Selection and its arguments are ignored.
        List<Map<String, Object>> rows = new ArrayList<>(uri.getPath().contains("/video/") ? videos : audios);
        // Only a sort order that starts with DATE_MODIFIED is honoured, and any other order keeps
        // insertion order. The sort is ascending and is reversed for a trailing "DESC", so rows
        // with equal dates come out in reverse insertion order.
        if (sortOrder != null && sortOrder.startsWith(MediaStore.MediaColumns.DATE_MODIFIED)) {
            rows.sort(Comparator.comparing(r -> (Long) r.get(MediaStore.MediaColumns.DATE_MODIFIED)));
            if (sortOrder.endsWith("DESC")) {
                java.util.Collections.reverse(rows);
            }
        }
        // projection must be non-null. A requested column that a row lacks comes back as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
