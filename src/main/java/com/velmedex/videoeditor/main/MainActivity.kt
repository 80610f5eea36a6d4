/*
 * Home screen with three entries under a splash ad layer. initData builds a SplashHelper over the
 * ad container, image and countdown and starts it with the market name string; onAdFinish and
 * onAdTypeFail both hide the layer, so the entries show either way. The settings entry opens
 * directly; record and album first request camera, microphone and both storage permissions
 * together and open their screen only when all are granted, otherwise a tip dialog either retries
 * or leads to the system permission page. onDestroy releases the helper.
 */
package com.velmedex.videoeditor.main

import android.Manifest
import android.content.DialogInterface
import android.view.View
import com.velmedex.adl.ui.SplashHelper
import com.velmedex.baselib.util.DialogUtil
import com.velmedex.baselib.util.PermissionPageUtils
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.album.VideoAlbumActivity
import com.velmedex.videoeditor.base.BaseActivity
import com.velmedex.videoeditor.camera.CameraActivity
import com.velmedex.videoeditor.setting.SettingActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页：开屏广告盖在录制、相册、设置三个入口上，广告结束或失败后隐藏。
 */
class MainActivity : BaseActivity(), View.OnClickListener, SplashHelper.AdTypeResult {

    // Created in initView, so it exists before initListener makes the entries tappable.
    private lateinit var rxPermissions: RxPermissions
    private var splashHelper: SplashHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        rxPermissions = RxPermissions(this)
    }

    override fun initListener() {
        tv_home_record.setOnClickListener(this)
        tv_home_album.setOnClickListener(this)
        tv_home_setting.setOnClickListener(this)
    }

    override fun initData() {
        splashHelper = SplashHelper(this, fl_ad_container, iv_ad, countdown_view, this)
        splashHelper!!.initAdType(getString(R.string.market_name))
    }

    override fun onAdFinish() {
        fl_splash.visibility = View.GONE
    }

    override fun onAdTypeFail(error: String) {
        fl_splash.visibility = View.GONE
    }

    override fun onDestroy() {
        // The safe call covers a destroy that happens before initData created the helper.
        splashHelper?.destory()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_home_setting) {
            SettingActivity.startSetting(this)
            return
        }
        // 录制和相册与结果页一样，四个权限一起申请
        rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    if (permission.granted) {
                        // requestEachCombined reports one combined result for the four
                        // permissions; v still tells which entry started the request.
                        if (v.id == R.id.tv_home_record) {
                            CameraActivity.startCamera(this)
                        } else {
                            VideoAlbumActivity.startVideoAlbum(this)
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied, but the system may still ask again: confirming calls
                        // v.performClick, which runs the whole request once more.
                        DialogUtil.showTipDialog(this, "需要授予部分权限", DialogInterface.OnClickListener { _, _ ->
                            v.performClick()
                        })
                    } else {
                        // Denied with no further prompt allowed, so confirming opens the app's
                        // permission settings page instead.
                        DialogUtil.showTipDialog(this, "您禁止了权限", DialogInterface.OnClickListener { _, _ ->
                            PermissionPageUtils(this).jumpPermissionPage()
                        })
                    }
                }
    }
}
