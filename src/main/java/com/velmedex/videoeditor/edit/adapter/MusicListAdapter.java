/*
 * Shows music choices in a list: each row displays the track name and mirrors the bean's selection
 * flag as the row view's selected state.
 */
package com.velmedex.videoeditor.edit.adapter;

import android.text.TextUtils;

import com.velmedex.baselib.common.SimpleViewHolder;
import com.velmedex.baselib.entity.MusicBean;
import com.velmedex.videoeditor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 说明: 音乐列表
 */

public class MusicListAdapter extends BaseQuickAdapter<MusicBean, SimpleViewHolder> {

    public MusicListAdapter(List<MusicBean> data) {
        super(R.layout.adapter_music_list, data);
    }

    @Override
    protected void convert(SimpleViewHolder helper, MusicBean item) {
        // A null or empty name skips setText, so the row keeps whatever text its view already
        // holds.
        if (!TextUtils.isEmpty(item.getMusicName())) {
            helper.setText(R.id.tv_music_name, item.getMusicName());
        }
        // Selection is set on every bind, so a recycled row drops the previous item's state.
        helper.itemView.setSelected(item.isSelect());
    }
}
