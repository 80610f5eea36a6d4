/*
 * Shows a finished video whose path arrives in the video_path extra. It reads the video's size and
 * rotation, sizes the VideoView to that aspect at a fixed height, loads a cover from the same path
 * and prints the path, closing at once if the metadata can't be read. Back closes too, while
 * record and album first request camera, audio and storage permissions together, then open the
 * camera or album and finish, or show a dialog.
 */
package com.velmedex.videoeditor.edit

import android.Manifest
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.View
import com.velmedex.baselib.util.DialogUtil
import com.velmedex.baselib.util.PermissionPageUtils
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.album.VideoAlbumActivity
import com.velmedex.videoeditor.base.BaseActivity
import com.velmedex.videoeditor.camera.CameraActivity
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_result.*

class ResultActivity : BaseActivity(), View.OnClickListener {


    private var mVideoPath = ""
    private lateinit var rxPermissions: RxPermissions

    override fun initView() {
        rxPermissions = RxPermissions(this)
        // Both !! throw when the extras or the path are missing.
        mVideoPath = intent.extras!!.getString("video_path")!!

        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(mVideoPath)
            // A missing value makes !! throw and an unparsable one makes toInt throw; either lands
            // in the catch below.
            val width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                    .toInt()
            val height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    .toInt()
            val rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)

            // A rotation of 90 or 270 means the frames play turned sideways, so width and height
            // are swapped: 1920x1080 with rotation 90 is sized as 1080x1920.
            if (rotation == "90" || rotation == "270") {
                adjustSize(height, width)
            } else {
                adjustSize(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning here skips the player and cover setup; the finally block still releases
            // the retriever.
            finish()
            return
        } finally {
            metadataRetriever.release()
        }


        video_view.setVideoPath(mVideoPath)
        Glide.with(this)
                .load(mVideoPath)
                .into(iv_cover)
        tv_video_path.setText(if (TextUtils.isEmpty(mVideoPath)) "" else mVideoPath)
    }

    private fun adjustSize(width: Int, height: Int) {
        //按视频宽高比，由固定高度计算VideoView的宽度

        val dimension = resources.getDimension(R.dimen.px_259)
        val videoRatio = height.toFloat() / width
        val videoDimension = dimension / videoRatio
        //重新设置VideoView的宽度即可
        val layoutParams = video_view.layoutParams
        layoutParams.width = videoDimension.toInt()
        video_view.layoutParams = layoutParams
    }

    override fun initData() {

    }


    override fun initListener() {
        rl_back.setOnClickListener(this)
        rl_record.setOnClickListener(this)
        rl_album.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v!!.id == com.video.clip.R.id.rl_back) {
            finish()
            return
        }
        // Combined, the request yields one result that is granted only when all four permissions
        // are.
        rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ permission ->
                    if (permission.granted) {
                        if (v.id == rl_record.id) {
                            // Finishing after each launch keeps this screen out of the back stack.
                            CameraActivity.startCamera(this)
                            finish()
                        } else if (v.id == rl_album.id) {
                            VideoAlbumActivity.startVideoAlbum(this)
                            finish()
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // At least one permission was denied but may still be asked for; the
                        // dialog's button re-clicks the same view, which runs this request again.
                        DialogUtil.showTipDialog(this, "需要授予部分权限", DialogInterface.OnClickListener { di, i ->
                            if (v.id == rl_record.id) {
                                rl_record.performClick()
                            } else if (v.id == rl_album.id) {
                                rl_album.performClick()
                            }
                        })
                    } else {
                        // Otherwise a permission was denied with asking turned off, so the
                        // dialog's button leads to the system permission page.
                        DialogUtil.showTipDialog(this, "您禁止了权限", DialogInterface.OnClickListener { di, i ->
                            PermissionPageUtils(this).jumpPermissionPage()
                        })
                    }
                })


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }
}
