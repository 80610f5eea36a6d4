/*
 * Shows the settings screen and stores the camera-size choice under the "camera_size" key of the
 * "CONFIG" preferences. initView reads that value into the size label, and the click handler
 * routes every tapped row. The size rows write their label through setCameraSize, which also
 * collapses the options panel. Other rows finish the screen, show a toast, toggle the panel or
 * open the store listing.
 */
package com.velmedex.videoeditor.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.base.BaseActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {

    }

    override fun initView() {
        val tvDefaultSize = findViewById<TextView>(R.id.tv_default_size)
        // Falls back to the square label when nothing is stored yet, so the label is never empty
        // on first launch.
        val result = SPUtils.getInstance("CONFIG").getString("camera_size", "方形")
        tvDefaultSize.text = result
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_high_opinion).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feed_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_version_update).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_default_size).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_camera_size_circle).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_camera_size_5_4).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_camera_size_16_9).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_camera_size_9_16).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_camera_size_1_1).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_size).setOnClickListener(this)
    }

    companion object {
        fun startSetting(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        // A null view throws here rather than being ignored.
        when (v!!.id) {
            R.id.rl_back -> finish()
            R.id.tv_high_opinion -> jumpToAppStore()
            R.id.tv_feed_back -> ToastUtils.showShort("该功能暂未开放")
            R.id.tv_version_update -> ToastUtils.showShort("当前版本已是最新")
            R.id.rl_default_size -> {
                val rlSize = findViewById<RelativeLayout>(R.id.rl_size)
                // Each tap on the default-size row flips the options panel between shown and gone.
                rlSize.visibility = if (rlSize.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            // The stored value is the same text the label displays, so initView can show it again
            // without any mapping.
            R.id.rl_camera_size_circle -> setCameraSize("圆形")
            R.id.rl_camera_size_5_4 -> setCameraSize("5:4")
            R.id.rl_camera_size_16_9 -> setCameraSize("16:9")
            R.id.rl_camera_size_9_16 -> setCameraSize("9:16")
            R.id.rl_camera_size_1_1 -> setCameraSize("方形")
            else -> {
            }
        }

    }

    /**
     * Hides the panel first, then persists the choice and updates the label, so the label and the
     * stored value stay in step.
     */
    private fun setCameraSize(result: String) {
        val rlSize = findViewById<RelativeLayout>(R.id.rl_size)
        rlSize.visibility = View.GONE
        SPUtils.getInstance("CONFIG").put("camera_size", result)
        val tvDefaultSize = findViewById<TextView>(R.id.tv_default_size)
        tvDefaultSize.text = result
    }

    private fun jumpToAppStore() {
        try {
            // The market scheme targets this app's own package, so the store opens on its listing.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
