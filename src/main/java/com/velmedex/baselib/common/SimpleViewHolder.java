/*
 * Chains Glide image loading onto the adapter library's holder: loadImage finds the ImageView by
 * id, loads the path into it and returns this, so calls can be chained.
 */
package com.velmedex.baselib.common;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 通用 ViewHolder: BaseViewHolder plus image loading with Glide.
 */
public class SimpleViewHolder extends BaseViewHolder {

    public SimpleViewHolder(View view) {
        super(view);
    }

    public SimpleViewHolder loadImage(int viewId, String path) {
        ImageView imageView = getView(viewId);
        Glide.with(itemView.getContext()).load(path).into(imageView);
        return this;
    }
}
