/*
 * Plays a recorded clip from the intent's "video_path" extra and ends with a result code. initData
 * hands the path to the VideoView, onResume starts it, the prepared listener loops it, onPause
 * pauses it and onDestroy stops it. Each button sets its result before finish().
 */
package com.velmedex.videoeditor.camera

import android.text.TextUtils
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pre_video.*

/**
 * 录制结果预览：循环播放 video_path，确定返回 RESULT_OK，返回则取消
 */
class PreVideoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pre_video
    }

    override fun initView() {
        keepScreenOn()
    }

    override fun initListener() {
        tv_back.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        tv_confirm.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        video_view.setOnPreparedListener { mp ->
            mp.isLooping = true
        }
    }

    override fun initData() {
        val videoPath = intent.getStringExtra("video_path")
        if (TextUtils.isEmpty(videoPath)) {
            // A missing or empty path ends the screen at once without setting a result, so the
            // caller sees RESULT_CANCELED.
            finish()
            return
        }
        // Playback starts in onResume.
        video_view.setVideoPath(videoPath)
    }

    override fun onResume() {
        super.onResume()
        video_view.start()
    }

    override fun onPause() {
        // Pausing before super.onPause stops playback while the screen is in the background;
        // onResume calls start again.
        video_view.pause()
        super.onPause()
    }

    override fun onDestroy() {
        video_view.stopPlayback()
        super.onDestroy()
    }
}
