/*
 * Lists subtitle position choices as previews. Every row shows the same shared sample text,
 * aligned by its entry's direction code, and mirrors the entry's selected and enabled flags.
 * updateText only changes the stored text, so rows bound before the call keep the old sample until
 * they are bound again.
 */
package com.velmedex.videoeditor.edit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.velmedex.baselib.common.SimpleViewHolder;
import com.velmedex.videoeditor.R;
import com.velmedex.videoeditor.edit.entity.SubTitleDirectionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 说明: 字幕位置
 */

public class SubTitleDirectionAdapter extends BaseQuickAdapter<SubTitleDirectionEntity, SimpleViewHolder> {
    /**
     * The sample text shared by all rows, which is "Video" until updateText changes it.
     */
    private String text = "Video";

    public SubTitleDirectionAdapter(@Nullable List<SubTitleDirectionEntity> data) {
        super(R.layout.adapter_sub_title_direction, data);
    }

    /**
     * Null or empty input falls back to "Video", and input longer than four characters keeps its
     * first four plus an ellipsis, for example "Subtitle" becomes "Subt...".
     */
    public void updateText(@NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            text = "Video";
        } else if (text.length() > 4) {
            text = text.substring(0, 4) + "...";
        }
        this.text = text;
    }

    @Override
    protected void convert(SimpleViewHolder helper, SubTitleDirectionEntity item) {
        int gravity;
        // Any unlisted direction centres the text.
        switch (item.getDirection()) {
            // TextView adds TOP when no vertical gravity is given, so code 1 places the text
            // top-centre and code 3 top-left.
            case 1:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 3:
                gravity = Gravity.TOP;
                break;
            case 4:
                gravity = Gravity.BOTTOM;
                break;
            // With the same TOP default, code 5 places the text top-right, while code 6 places it
            // bottom-right.
            case 5:
                gravity = Gravity.RIGHT;
                break;
            case 6:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        TextView tv = helper.getView(R.id.tv_sub_title);
        tv.setGravity(gravity);
        tv.setText(text);
        helper.itemView.setSelected(item.isSelect());
        // Disabled entries are still bound and show the preview, and only the row's enabled state
        // changes.
        helper.itemView.setEnabled(item.isEnable());
    }
}
