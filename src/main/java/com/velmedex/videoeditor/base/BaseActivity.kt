/*
 * onCreate sets the layout, then calls the three init hooks in a fixed order, so initView can use
 * the content view and initData runs after the listeners are set. The class owns one horizontal
 * ProgressDialog, created on first show and reused after that. It also has window helpers for
 * keeping the screen on and for going full screen with a notch-inset callback.
 */
package com.velmedex.videoeditor.base

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.velmedex.baselib.util.notchUtil.core.NotchProperty
import com.velmedex.baselib.util.notchUtil.core.OnNotchCallBack

/**
 * Base activity: setContentView(getLayoutId()), then initView, initListener, initData.
 * The progress dialog calls may come from worker threads: they run on the UI thread.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null
    /**
     * Remembered so that a dialog created later starts with the last text given to setTip.
     */
    private var tip = "正在处理"

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initListener()
        initData()
    }

    fun setTip(text: String) {
        tip = text
        runOnUiThread { progressDialog?.setMessage(text) }
    }

    fun showProgressDialog() {
        runOnUiThread {
            // No dialog is shown once the activity is finishing.
            if (isFinishing) return@runOnUiThread
            val dialog = progressDialog ?: ProgressDialog(this).apply {
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                max = 100
                setCancelable(false)
                progressDialog = this
            }
            dialog.setMessage(tip)
            // The progress is reset on each show because the same dialog object is reused.
            dialog.progress = 0
            dialog.show()
        }
    }

    fun closeProgressDialog() {
        runOnUiThread { progressDialog?.dismiss() }
    }

    /**
     * @param progress 0..1
     */
    fun updateDialogProgress(progress: Float) {
        // The value is truncated, not rounded, so 0.456f shows 45.
        runOnUiThread { progressDialog?.progress = (progress * 100).toInt() }
    }

    fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Full screen; the callback gets the notch height once the window knows it (0 without a notch).
     */
    fun setFullScreen(callBack: OnNotchCallBack) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView = window.decorView
        // Posting waits until the decor view is attached, when rootWindowInsets is available. Null
        // insets or no cutout give 0, and below API 28 the inset is always 0.
        decorView.post {
            val property = NotchProperty()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                property.marginTop = decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
            }
            callBack.onNotchPropertyCallback(property)
        }
    }
}
