/*
 * Binds each video bean to an item_album cell in a quick adapter. Every cell gets the fixed height
 * passed to the constructor, a cover image loaded from the video path, and a selected state copied
 * from the bean's flag.
 */
package com.velmedex.album;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velmedex.baselib.common.SimpleViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AlbumVideoAdapter extends BaseQuickAdapter<AlbumVideoBean, SimpleViewHolder>{

    private int itemHeight;

    public AlbumVideoAdapter(@Nullable List<AlbumVideoBean> data,int itemHeight) {
        super(R.layout.item_album, data);
        this.itemHeight = itemHeight;
    }

    @Override
    protected void convert(SimpleViewHolder helper, AlbumVideoBean item) {
        RelativeLayout root = helper.getView(R.id.item);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = itemHeight;
        helper.loadImage(R.id.iv_cover,item.getVideoPath());
        // Setting the selection from the bean on every bind keeps a recycled view from showing
        // another item's selection.
        helper.itemView.setSelected(item.isSelected());
    }
}
