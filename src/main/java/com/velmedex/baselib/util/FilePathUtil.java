/*
 * getDir resolves and creates a subfolder of the app directory. newName makes file names from the
 * current time plus a process-wide counter. Methods that use newName return a new path on every
 * call. getTempVideoPath and getCircleCoverPath return fixed names that get overwritten.
 * getInnerMusicPath also copies bundled music from assets, and deleteFile removes a file tree
 * depth first.
 */
package com.velmedex.baselib.util;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用用到的文件路径，都在外部存储的 VideoEditor 目录下（相册视频除外），目录按需创建
 */
public class FilePathUtil {
    private static final String TAG = "FilePathUtil";
    private static final String APP_DIR = "VideoEditor";
    private static final String INNER_MUSIC_ASSETS = "music";
    /**
     * Shared by every newName call. Being atomic, concurrent callers still get distinct numbers.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * 拍摄结果视频，每次新文件名
     */
    public static String getCameraVideoPath() {
        return getDir("camera") + File.separator + newName("VID") + ".mp4";
    }

    /**
     * 分段录制的临时文件，同一序号得到同一路径
     */
    public static String getTempVideoPath(String index) {
        // The index goes into the name as is, so callers must keep indexes distinct for each
        // segment.
        return getDir("temp") + File.separator + "segment_" + index + ".mp4";
    }

    /**
     * 圆形遮罩图片，固定文件名
     */
    public static String getCircleCoverPath() {
        return getDir("cover") + File.separator + "circle_cover.png";
    }

    /**
     * 编辑、合并生成的视频，每次新文件名
     */
    public static String getVideoPath() {
        return getDir("video") + File.separator + newName("VID") + ".mp4";
    }

    /**
     * 处理中的音频，每次新文件名
     */
    public static String getAudioPath() {
        return getDir("audio") + File.separator + newName("AUD") + ".m4a";
    }

    /**
     * 临时图片，每次新文件名
     */
    public static String getTempPngPath() {
        return getDir("temp") + File.separator + newName("IMG") + ".png";
    }

    /**
     * 存放缩略图的新目录（已创建）
     */
    public static String getTmpFilePath() {
        // Each call makes a fresh nested folder, tmp/THUMB_..., and mkdirs creates both levels.
        return getDir("tmp" + File.separator + newName("THUMB"));
    }

    /**
     * 系统相册里的新视频路径
     */
    public static String getDCIMVideoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + newName("VID") + ".mp4";
    }

    /**
     * 内置音乐目录：assets/music 下的文件缺失时复制进来
     */
    public static String getInnerMusicPath() {
        String dir = getDir("music");
        AssetManager assets = Utils.getApp().getAssets();
        try {
            String[] names = assets.list(INNER_MUSIC_ASSETS);
            if (names != null) {
                for (String name : names) {
                    File file = new File(dir, name);
                    // Only missing files are copied. An existing file with the same name is kept
                    // as it is, so later calls copy nothing.
                    if (!file.exists()) {
                        FileIOUtils.writeFileFromIS(file, assets.open(INNER_MUSIC_ASSETS + "/" + name));
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends the loop at that file. Files copied before it stay, and the
            // folder path is still returned.
            Log.e(TAG, "copy inner music failed", e);
        }
        return dir;
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only directories recurse. Their children are
        // deleted first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static String getDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 时间加进程内序号，同一毫秒内也不重复
     */
    private static String newName(String prefix) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII on any device locale. The result looks like
        // PREFIX_yyyyMMdd_HHmmss_SSS_n.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return prefix + "_" + time + "_" + SEQUENCE.incrementAndGet();
    }
}
