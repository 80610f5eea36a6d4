package com.velmedex.videoeditor.edit

import com.blankj.utilcode.util.ToastUtils
import com.velmedex.videoeditor.edit.cuttime.ICutTimeCallBack

/**
 * VideoCutTimeLayout calls onFailure when the video file to trim does not exist.
 */
object CutTimeCallBack : ICutTimeCallBack {
    /**
     * Only shows a short toast; no other state is changed.
     */
    override fun onFailure() {
        ToastUtils.showShort("视频文件不存在")
    }
}
