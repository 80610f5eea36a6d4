/*
 * Opens the video in the constructor, so setDataSource failures surface there. getVideoLength
 * returns the duration string from the metadata, which may be null, and must be called before
 * release, which frees the retriever and clears the field.
 */
package com.velmedex.videoeditor.edit.cuttime;

import android.media.MediaMetadataRetriever;

/**
 * Reads a video's metadata through one MediaMetadataRetriever kept until release.
 */
public class ExtractVideoInfoUtil {

    private MediaMetadataRetriever mMetadataRetriever;

    public ExtractVideoInfoUtil(String path) {
        mMetadataRetriever = new MediaMetadataRetriever();
        mMetadataRetriever.setDataSource(path);
    }

    /**
     * 视频时长，单位毫秒（字符串）
     */
    public String getVideoLength() {
        return mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public void release() {
        if (mMetadataRetriever != null) {
            try {
                mMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field makes a second release do nothing.
            mMetadataRetriever = null;
        }
    }
}
