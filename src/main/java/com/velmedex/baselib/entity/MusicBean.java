/*
 * A music list row. The name, path and duration are set only in the constructor, and the selection
 * flag is the only field that can change later.
 */
package com.velmedex.baselib.entity;

/**
 * 音乐列表条目
 */
public class MusicBean {
    private String musicName;
    private String musicPath;
    /**
     * 时长（毫秒），内置音乐为 0
     */
    private int duration;
    private boolean isSelect;

    public MusicBean(String musicName, String musicPath, int duration) {
        this.musicName = musicName;
        this.musicPath = musicPath;
        this.duration = duration;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
