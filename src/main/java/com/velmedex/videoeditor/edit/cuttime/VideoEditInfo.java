/*
 * Serializable value holding one thumbnail's image file path and a time, passed from frame
 * extraction to the adapter.
 */
package com.velmedex.videoeditor.edit.cuttime;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {

    public String path;

    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
