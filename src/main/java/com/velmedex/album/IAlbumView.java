/*
 * Lists what an album view offers: setting the column count, loading videos, clearing one or all
 * selections, and adding an item.
 */
package com.velmedex.album;

public interface IAlbumView {
    /**
     * 列数
     * **/
    void setColumn(int column);

    /**
     * 读取视频文件
     * **/
    void readVideoFile();

    /**
     * 删除指定item选中
     * **/
    void delSelectedState(AlbumVideoBean selectedBean);

    /**
     * 删除所有item选中
     * **/
    void clearAllSelectedState();

    /**
     * 添加item
     * **/
    void addItem(AlbumVideoBean videoBean);
}
