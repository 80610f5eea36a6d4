/*
 * Binds each album video entry to a row: the video path is passed to the holder's image loader to
 * show a cover, and the delete icon is registered as a child view whose clicks reach the adapter's
 * item-child click listener.
 */
package com.velmedex.videoeditor.album;

import android.support.annotation.Nullable;

import com.velmedex.album.AlbumVideoBean;
import com.velmedex.baselib.common.SimpleViewHolder;
import com.velmedex.videoeditor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 说明: 视频相册适配器
 */

public class VideoAlbumAdapter extends BaseQuickAdapter<AlbumVideoBean, SimpleViewHolder> {

    public VideoAlbumAdapter(@Nullable List<AlbumVideoBean> data) {
        // Every row inflates the same album layout.
        super(R.layout.adapter_video_album, data);
    }

    @Override
    protected void convert(SimpleViewHolder helper, AlbumVideoBean item) {
        helper.loadImage(com.video.clip.R.id.iv_cover, item.getVideoPath());
        helper.addOnClickListener(R.id.iv_del);
    }
}
