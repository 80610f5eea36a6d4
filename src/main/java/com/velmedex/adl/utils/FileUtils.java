/*
 * Locates the ADdownload folder under external storage. One method creates the folder if it is
 * absent and returns it. The other looks up a file in it by exact name, returning null when the
 * folder, its listing or a match is missing.
 */
package com.velmedex.adl.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {


    /**
     * 判断文件夹是否存在,不存在则创建
     *
     */
    public static File getAdDownloadFile() {
        File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ADdownload");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir;
    }


    /**
     * 判断是否已经存在
     *
     */
    public static File isFileExist(String fileName) {
        File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ADdownload");
        if (!fileDir.exists()) {
            return null;
        }
        File[] files = fileDir.listFiles();
        // listFiles gives null when the path is not a readable directory or an I/O error occurs.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (TextUtils.equals(file.getName(), fileName)) {
                return file;
            }
        }
        return null;
    }

}
