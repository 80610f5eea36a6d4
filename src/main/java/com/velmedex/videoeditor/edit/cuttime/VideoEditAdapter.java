/*
 * Binds each VideoEditInfo to a list item, forcing its thumbnail ImageView to the width given by
 * the caller and loading the image from the item's local file path. A fixed item width lets a
 * known number of items span a known strip width.
 */
package com.velmedex.videoeditor.edit.cuttime;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmedex.baselib.common.SimpleViewHolder;
import com.velmedex.videoeditor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VideoEditAdapter extends BaseQuickAdapter<VideoEditInfo, SimpleViewHolder> {

    private int itemWidth;

    public VideoEditAdapter(@Nullable List<VideoEditInfo> data,int itemWidth) {
        super(R.layout.adapter_cut_time, data);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(SimpleViewHolder holder, VideoEditInfo item) {
        ImageView ivThumb = holder.getView(R.id.iv_thumb);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivThumb.getLayoutParams();
        layoutParams.width = itemWidth;
        ivThumb.setLayoutParams(layoutParams);
        holder.loadImage(R.id.iv_thumb, "file://" + item.path);
    }
}
