package com.velmedex.videoeditor.edit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
    private String text = "Video";

    public SubTitleDirectionAdapter(@Nullable List<SubTitleDirectionEntity> data) {
        super(R.layout.adapter_sub_title_direction, data);
    }

    /**
     * An empty text falls back to "Video", and text over four characters is cut to four plus
     * "...", e.g. "Subtitle" becomes "Subt...". This does not redraw rows, so the caller must
     * notify the adapter.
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
        // 1: Gravity.CENTER_HORIZONTAL  1
        // 2: Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM  81
        // 3: Gravity.TOP  48
        // 4: Gravity.BOTTOM  80
        // 5: Gravity.RIGHT  5
        // 6: Gravity.RIGHT | Gravity.BOTTOM  85
        // 其他: Gravity.CENTER  17
        int gravity;
        // The direction is mapped to raw Gravity bit values, and any unlisted direction centres
        // the text. The numbers must keep matching the Gravity constants listed above.
        switch (item.getDirection()) {
            case 1:
                gravity = 1;
                break;
            case 2:
                gravity = 81;
                break;
            case 3:
                gravity = 48;
                break;
            case 4:
                gravity = 80;
                break;
            case 5:
                gravity = 5;
                break;
            case 6:
                gravity = 85;
                break;
            default:
                gravity = 17;
                break;
        }
        TextView tv = helper.getView(R.id.tv_sub_title);
        tv.setGravity(gravity);
        tv.setText(text);
        helper.itemView.setSelected(item.isSelect());
        // The enabled state is set after selection so a disabled option still shows whether it is
        // selected.
        helper.itemView.setEnabled(item.isEnable());
    }
}
