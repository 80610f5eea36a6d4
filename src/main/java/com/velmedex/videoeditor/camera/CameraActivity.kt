/*
 * Records a video as a series of pause-and-resume segments through RecorderClient, checks their
 * lengths against a 1000 ms minimum and a 600000 ms maximum, then joins them into one file and
 * passes it on to preview and editing. The texture view's surface callbacks drive the camera
 * preview, and taps on iv_record switch between resumeRecording and pauseRecording. Each kept
 * segment adds one path to mp4List, one duration to durationList and its length to totalTime, and
 * fallBack removes the newest of each together. Confirming runs finishRecording, which renames a
 * single segment or merges several on a background executor; mergeSuccess then resets the state
 * and either draws the circle cover over the video or opens PreVideoActivity directly. The chosen
 * frame shape and camera facing are kept in shared preferences, and because the shape fixes the
 * target video size when the recorder is prepared, changing it restarts the activity.
 */
package com.velmedex.videoeditor.camera

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Bundle
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import com.velmedex.baselib.util.FilePathUtil
import com.velmedex.baselib.util.TimeUtil
import com.velmedex.baselib.util.VideoUtils
import com.velmedex.baselib.util.notchUtil.core.NotchProperty
import com.velmedex.baselib.util.notchUtil.core.OnNotchCallBack
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.base.BaseActivity
import com.velmedex.videoeditor.edit.EditActivity
import com.velmedex.zcamera.client.RecorderClient
import com.velmedex.zcamera.core.listener.IVideoChange
import com.velmedex.zcamera.filter.softaudiofilter.SetVolumeAudioFilter
import com.velmedex.zcamera.model.RecordConfig
import com.velmedex.zcamera.model.Size
import com.velmedex.zcamera.task.IMergeListener
import com.velmedex.zcamera.task.Mp4MergeTask
import com.velmedex.zcamera.tools.TimeHandler
import com.velmedex.zcamera.ui.AspectTextureView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_camera.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * Serves as its own surface, click and video-size listener, so all preview, button and recorder
 * size callbacks arrive in this class.
 */
class CameraActivity : BaseActivity(), TextureView.SurfaceTextureListener, View.OnClickListener, IVideoChange {

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    /**
     * Null until setCameraSize prepares it, and set back to null if prepare fails; the surface
     * callbacks and destroyRecorder check for null before using it.
     */
    private var mRecorderClient: RecorderClient? = null
    /**
     * Raised before each segment starts, so the first temp file uses index "1"; lowered again when
     * a segment is discarded or removed.
     */
    private var mFileIdx = 0 // 分段录制的文件索引
    /**
     * Stays index-aligned with durationList: pauseRecording adds to both and fallBack removes the
     * last entry of both.
     */
    private lateinit var mp4List: ArrayList<String> // 分段录制的文件列表
    /**
     * Replaced by the composed file's path after a circle recording, so later steps use the file
     * with the cover.
     */
    var mSaveVideoPath: String? = null // 最终连接成mp4文件的保存路径
    /**
     * Shape label last applied by setCameraSizeSelectVisible; it is empty until the first call,
     * and mergeSuccess checks it for the circle label.
     */
    private var cameraSize: String = ""
    /**
     * 是否已经开始录制
     */
    private var isRecording = false
    /**
     * Wall-clock start of the running segment, set in resumeRecording.
     */
    private var mStartTime: Long = 0
    /**
     * Length of the running segment as of the last timer tick; pauseRecording uses this value
     * rather than taking a new measurement.
     */
    private var mCurrentDuration: Long = 0
    /**
     * Built in initView on the main looper, so mTimeTask runs on the UI thread and can update
     * views.
     */
    private lateinit var mTimeHandle: TimeHandler
    private lateinit var durationList: ArrayList<Long>
    /**
     * Sum of kept segment durations only; the running segment is added on top for display.
     */
    private var totalTime: Long = 0
    private lateinit var recordConfig: RecordConfig
    /**
     * Chooses in jumpToEdit between returning the path as a result and opening EditActivity.
     */
    private var isFromAlbum: Boolean = false

    private fun stopTimeTask() {
        // Removes pending ticks, so the display stops at the last value shown.
        mTimeHandle.clearMsg()
    }

    /**
     * Each tick shows the kept total plus the running segment. For example, totalTime 4000 and
     * 2500 ms into the current segment shows 6500 ms. At 600000 ms or more it pauses recording,
     * which also stops the ticks; below that, confirm is enabled once the combined time reaches
     * 1000 ms.
     */
    private val mTimeTask: TimeHandler.Task = object : TimeHandler.Task() {
        override fun run() {
            mCurrentDuration = System.currentTimeMillis() - mStartTime
            updateTime(totalTime + mCurrentDuration)
            if (totalTime + mCurrentDuration >= MAX_VIDEO_DURATION) {
                pauseRecording()
                ToastUtils.showShort("最长只能录制10分钟哦")
            } else {
                btn_ok.isEnabled = totalTime + mCurrentDuration >= MIN_VIDEO_DURATION
            }
        }
    }

    /**
     * setCameraSizeSelectVisible runs with isAnim 1 before setCameraSize, so the stored shape is
     * shown and recorded in cameraSize without causing a restart; setCameraSize then prepares the
     * recorder at that shape's size.
     */
    override fun initView() {
        mSaveVideoPath = FilePathUtil.getCameraVideoPath()
        // mFileIdx is still 0 here, so delete starts disabled.
        btn_del.isEnabled = mFileIdx > 0
        mTimeHandle = TimeHandler(Looper.getMainLooper(), mTimeTask)
        mp4List = ArrayList()
        durationList = ArrayList()
        updateTime(0)
        setCameraSizeSelectVisible(View.GONE, 1)
        setCameraSize()
        // When the notch reports a top margin, rl_flash moves down by that many pixels; a zero
        // margin leaves the layout unchanged.
        setFullScreen(object : OnNotchCallBack {
            override fun onNotchPropertyCallback(notchProperty: NotchProperty) {
                if (notchProperty.marginTop == 0) return
                val height: Int = notchProperty.marginTop
                val lp =
                    rl_flash.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin += height
                rl_flash.layoutParams = lp
            }
        })
        keepScreenOn()
    }

    /**
     * Every button routes to onClick, which dispatches by view id.
     */
    override fun initListener() {
        texture_view.setSurfaceTextureListener(this)
        rl_switch.setOnClickListener(this)
        rl_flash.setOnClickListener(this)
        btn_del.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        rl_camera_size.setOnClickListener(this)
        rl_camera_size_circle.setOnClickListener(this)
        rl_camera_size_5_4.setOnClickListener(this)
        rl_camera_size_16_9.setOnClickListener(this)
        rl_camera_size_9_16.setOnClickListener(this)
        rl_camera_size_1_1.setOnClickListener(this)
        iv_record.setOnClickListener(this)
    }

    override fun initData() {
        // Stays false when the extra is missing; startCameraFromAlbum is the companion helper that
        // sets it.
        isFromAlbum = intent.getBooleanExtra(CAMERA_FROM_ALBUM, isFromAlbum)
    }

    override fun onDestroy() {
        closeProgressDialog()
        // Leaving while a segment records also ends its 100 ms ticker.
        stopTimeTask()
        // destroyRecorder stops an active segment before it releases the client.
        destroyRecorder()
        super.onDestroy()
    }

    /**
     * 销毁录制实例
     */
    private fun destroyRecorder() {
        // A running segment is stopped before destroy; a null client, as after a failed prepare,
        // skips both calls.
        if (mRecorderClient != null) {
            if (isRecording) {
                mRecorderClient?.stopRecording()
            }
            mRecorderClient?.destroy()
        }
    }

    /**
     * 准备相机
     */
    private fun prepareStreamingClient(width: Int, height: Int) {
        // The target size comes from setCameraSize, with a bit rate of 2000 * 1000 and 25 fps; the
        // other numeric settings are passed to the recorder as they stand.
        mRecorderClient = RecorderClient()
        recordConfig = RecordConfig.obtain()
        recordConfig.setTargetVideoSize(Size(width, height))
        recordConfig.setBitRate(2000 * 1000)
        recordConfig.setVideoFPS(25)
        recordConfig.setVideoGOP(1)
        recordConfig.setRenderingMode(2)
        // A stored facing of 1 selects the front camera and hides the flash button; any other
        // value, including a missing key, selects the back camera.
        if (SPUtils.getInstance(APP_CONFIG).getInt(CAMERA_FACING_ID) == 1) {
            recordConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
            rl_flash.setVisibility(View.INVISIBLE)
        } else {
            recordConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
            rl_flash.setVisibility(View.VISIBLE)
        }
        // One CameraInfo is reused, so each orientation is copied into a local before the next
        // read overwrites it.
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info)
        val frontCameraNaturalOrientation: Int = info.orientation
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info)
        val backCameraNaturalOrientation: Int = info.orientation
        // 方向模式取值：16、32、64、128，1 表示水平翻转
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Each mode depends only on the screen orientation and on whether the camera
            // orientation equals 90. The front mode always carries the flip bit: in portrait, a
            // front orientation of 270 gives 32 or 1 = 33.
            recordConfig.setFrontCameraDirectionMode(
                (if (frontCameraNaturalOrientation == 90) 128 else 32) or 1
            )
            recordConfig.setBackCameraDirectionMode(
                if (backCameraNaturalOrientation == 90) 32 else 128
            )
        } else {
            recordConfig.setBackCameraDirectionMode(
                if (backCameraNaturalOrientation == 90) 16 else 64
            )
            recordConfig.setFrontCameraDirectionMode(
                (if (frontCameraNaturalOrientation == 90) 64 else 16) or 1
            )
        }
        recordConfig.setSaveVideoPath(mSaveVideoPath)
        // On a failed prepare the client is dropped so the surface callbacks and destroyRecorder
        // skip it, and the activity finishes.
        if (!mRecorderClient!!.prepare(this, recordConfig)) {
            mRecorderClient = null
            ToastUtils.showShort("初始化失败，您可能禁止了摄像头权限")
            finish()
            return
        }
        val videoSize: Size = mRecorderClient!!.videoSize
        // The preview ratio follows the size the recorder reports, not the requested one; for
        // example, 576x720 gives 0.8.
        texture_view.setAspectRatio(AspectTextureView.MODE_INSIDE, videoSize.width.toDouble() / videoSize.height)
        mRecorderClient!!.setVideoChangeListener(this)
        mRecorderClient!!.setSoftAudioFilter(SetVolumeAudioFilter())
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        // Keeps the preview ratio in step when the recorder changes its output size, the same
        // calculation as after prepare.
        texture_view.setAspectRatio(AspectTextureView.MODE_INSIDE, width.toDouble() / height)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The preview starts only once the surface exists, and only if prepare succeeded.
        if (mRecorderClient != null) {
            mRecorderClient?.startPreview(surface, width, height)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        if (mRecorderClient != null) {
            mRecorderClient!!.updatePreview(width, height)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (mRecorderClient != null) {
            mRecorderClient!!.stopPreview(true)
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * 继续录制视频
     */
    private fun resumeRecording() {
        // Starts nothing once the kept total has reached 600000 ms, and isRecording stays false.
        if (totalTime >= MAX_VIDEO_DURATION) {
            LogUtils.e("111111111111111111", "----------------------already full")
            return
        }
        // 更换录制的分段文件名
        mFileIdx++
        mRecorderClient!!.updatePath(
            FilePathUtil.getTempVideoPath(
                mFileIdx.toString()
            )
        )
        // The path is switched before recording starts, so each segment writes its own temp file
        // named from the raised index.
        mRecorderClient!!.startRecording()
        isRecording = true
        mStartTime = System.currentTimeMillis()
        // The start time is taken after startRecording, and the 100 ms ticker starts measuring
        // from it.
        mTimeHandle.sendLoopMsg(0, 100)
    }

    /**
     * 暂停录制视频
     */
    private fun pauseRecording() {
        // Returns at once when nothing is recording, so a second call changes nothing.
        if (!isRecording) return
        mRecorderClient!!.stopRecording()
        isRecording = false
        stopTimeTask()
        val file = mRecorderClient!!.getFilePath()
        // A segment is kept only if it ran longer than 1000 ms and the recorder reports a file.
        // For example, 1500 ms is added to totalTime and both lists, while exactly 1000 ms is
        // discarded.
        if (mCurrentDuration > MIN_VIDEO_DURATION && !TextUtils.isEmpty(file)) {
            totalTime += mCurrentDuration
            durationList.add(mCurrentDuration)
            mp4List.add(file!!)
            //删除按钮可用状态设置
            btn_del.isEnabled = mFileIdx > 0
            return
        }
        // The discarded segment's temp file is deleted and mFileIdx is lowered, so the next
        // segment reuses that index.
        if (!TextUtils.isEmpty(file)) {
            val tempVideo = File(file)
            if (tempVideo.exists()) {
                tempVideo.delete()
            }
        }
        mFileIdx--
        updateTime(totalTime)
        // Confirm is disabled again if the kept total alone is under 1000 ms, since the timer may
        // have enabled it while counting the discarded segment.
        if (totalTime < MIN_VIDEO_DURATION) {
            btn_ok.isEnabled = false
        }
        btn_del.isEnabled = mFileIdx > 0
    }

    /**
     * 更新计时显示
     *
     * @param millis 单位：毫秒
     */
    fun updateTime(millis: Long) {
        tv_time.text = TimeUtil.convertToCountTime(millis)
    }

    private fun mergeFile() {
        // Confirm goes through here to finishRecording.
        finishRecording()
    }

    private fun finishRecording() {
        // The index resets for the next recording; the existing output is removed so neither the
        // rename nor the merge finds a file already at the target.
        mFileIdx = 0
        val mergerFile = File(mSaveVideoPath)
        if (mergerFile.exists()) {
            mergerFile.delete()
        }
        // A single segment is moved into place instead of merged, then follows the same success
        // path as a merge.
        if (mp4List.size == 1) {
            val file = File(
                mp4List[0]
            )
            file.renameTo(File(mSaveVideoPath))
            mergeSuccess()
            return
        }
        // The merge shows a progress dialog while it runs. On failure it shows a toast and closes
        // the screen; on success it continues as in the single-segment case.
        val listener: IMergeListener = object : IMergeListener {
            override fun onMergeBegin(success: Boolean) {
                showProgressDialog()
            }

            override fun onMergeEnd(success: Boolean) {
                closeProgressDialog()
                if (!success) {
                    ToastUtils.showShort("视频保存失败")
                    finish()
                } else {
                    mergeSuccess()
                }
            }
        }
        // mergeSuccess, which clears mp4List, runs only from onMergeEnd, after the task has
        // finished with the list.
        val task = Mp4MergeTask(mp4List, mSaveVideoPath!!, listener)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Resets all segment state so the next recording starts from zero, and shows the shape
     * selector that iv_record hid. Circle recordings go through composeVideo before preview; every
     * other shape previews the saved file directly.
     */
    fun mergeSuccess() {
        mp4List.clear()
        durationList.clear()
        mFileIdx = 0
        totalTime = 0
        btn_del.isEnabled = mFileIdx > 0
        btn_ok.isEnabled = false
        rl_camera_size.setVisibility(View.VISIBLE)
        if (cameraSize == "圆形") {//圆形录制要合成封面视频
            composeVideo()
        } else {
            jumpToPreView(mSaveVideoPath!!)
        }
    }
 
    private fun jumpToEdit() {
        // From the album, the path goes back as the result under "video_path"; otherwise
        // EditActivity opens with it. This screen finishes in both cases.
        VideoUtils.updateVideo(this, mSaveVideoPath)
        if (isFromAlbum) {
            val intent = Intent()
            intent.putExtra("video_path", mSaveVideoPath)
            setResult(RESULT_OK, intent)
        } else {
            val intent = Intent(this, EditActivity::class.java)
            val bundle = Bundle()
            bundle.putString("video_path", mSaveVideoPath)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        finish()
    }

    /**
     * 跳转到视频预览
     *
     * @param outputPath 要预览的视频路径
     */
    fun jumpToPreView(outputPath: String?) {
        val intent = Intent(this, PreVideoActivity::class.java)
        val bundle = Bundle()
        bundle.putString("video_path", outputPath)
        intent.putExtras(bundle)
        // The result returns to onActivityResult under JUMP_PRE_VIEW_CODE.
        startActivityForResult(intent, JUMP_PRE_VIEW_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the preview moves on to editing. Any return from the preview,
        // accepted or not, resets the time display to zero, in line with the segment state that
        // mergeSuccess already cleared.
        if (resultCode == RESULT_OK &&
            requestCode == JUMP_PRE_VIEW_CODE
        ) {
            jumpToEdit()
        }
        if (requestCode == JUMP_PRE_VIEW_CODE) {
            updateTime(0)
        }
    }

    /**
     * 录制回滚
     */
    private fun fallBack() {
        // Removes the newest kept segment: its file, its duration and its share of totalTime. For
        // example, segments of 3000 and 2000 ms leave totalTime at 3000 after one call.
        if (mFileIdx > 0) {
            mFileIdx--
        }
        if (mp4List.size > 0) {
            val file = mp4List.removeAt(mp4List.size - 1)
            val lastFile = File(file)
            if (lastFile.exists()) {
                lastFile.delete()
            }
            val needDelDuration = durationList.removeAt(durationList.size - 1)
            totalTime -= needDelDuration
            updateTime(totalTime)
            // Confirm is disabled once the remaining total falls under 1000 ms, for example when
            // the last segment is removed and the total becomes 0.
            if (totalTime < MIN_VIDEO_DURATION) {
                btn_ok.isEnabled = false
            }
            btn_del.isEnabled = mFileIdx > 0
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_switch -> {
                //切换摄像头
                mRecorderClient!!.swapCamera()
                // The stored facing comes from flash visibility: visible (back camera) stores 0
                // and hidden (front camera) stores 1, which prepareStreamingClient reads on the
                // next launch.
                rl_flash.visibility = if (mRecorderClient!!.isFrontCamera()) View.INVISIBLE else View.VISIBLE
                SPUtils.getInstance(APP_CONFIG)
                    .put(CAMERA_FACING_ID, if (rl_flash.getVisibility() == View.VISIBLE) 0 else 1)
            }
            R.id.rl_flash -> {
                //闪光灯
                mRecorderClient!!.toggleFlashLight()
                // The selected state flips locally with each toggle and is not read back from the
                // recorder.
                v.isSelected = !v.isSelected
            }
            R.id.tv_cancel -> finish()
            // Delete and confirm do nothing while a segment is recording.
            R.id.btn_del -> if (!isRecording) {
                fallBack()
            }
            R.id.btn_ok -> if (!isRecording) {
                mergeFile()
            }
            R.id.iv_record -> {
                // Selected means a segment is running. Stopping it keeps the segment for more
                // segments, delete or confirm; a too-short total only shows a toast.
                if (v.isSelected) {
                    pauseRecording()
                    if (!btn_ok.isEnabled) {
                        ToastUtils.showShort("录制时间过短")
                    }
                } else {
                    resumeRecording()
                    // Starting a segment hides the shape selector until mergeSuccess shows it
                    // again, so the size cannot change partway through a recording.
                    rl_camera_size.setVisibility(View.INVISIBLE)
                }
                v.isSelected = !v.isSelected
            }
            R.id.rl_camera_size -> {
                // Toggles the shape panel with isAnim 1, which only redraws and never restarts.
                setCameraSizeSelectVisible(if (rl_select_camera_size.getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE, 1)
            }
            R.id.rl_camera_size_circle -> selectCameraSize(R.id.rl_camera_size_circle)
            R.id.rl_camera_size_5_4 -> selectCameraSize(R.id.rl_camera_size_5_4)
            R.id.rl_camera_size_16_9 -> selectCameraSize(R.id.rl_camera_size_16_9)
            R.id.rl_camera_size_9_16 -> selectCameraSize(R.id.rl_camera_size_9_16)
            R.id.rl_camera_size_1_1 -> selectCameraSize(R.id.rl_camera_size_1_1)
            else -> {
            }
        }
    }

    /**
     * Marks only the tapped option and stores its label; an unrecognised id stores the square
     * label. The call with isAnim 0 then hides the panel and restarts the activity if the stored
     * shape changed.
     */
    private fun selectCameraSize(id: Int) {
        rl_camera_size_circle.isSelected = false
        rl_camera_size_5_4.isSelected = false
        rl_camera_size_16_9.isSelected = false
        rl_camera_size_9_16.isSelected = false
        rl_camera_size_1_1.isSelected = false
        var size = "方形"
        when (id) {
            R.id.rl_camera_size_circle -> {
                rl_camera_size_circle.isSelected = true
                size = "圆形"
            }
            R.id.rl_camera_size_5_4 -> {
                rl_camera_size_5_4.isSelected = true
                size = "5:4"
            }
            R.id.rl_camera_size_16_9 -> {
                rl_camera_size_16_9.isSelected = true
                size = "16:9"
            }
            R.id.rl_camera_size_9_16 -> {
                rl_camera_size_9_16.isSelected = true
                size = "9:16"
            }
            R.id.rl_camera_size_1_1 -> {
                rl_camera_size_1_1.isSelected = true
                size = "方形"
            }
        }
        SPUtils.getInstance(APP_CONFIG).put(CAMERA_SIZE, size)
        setCameraSizeSelectVisible(View.GONE, 0)
    }

    /**
     * Reads the stored shape (square when empty), marks its option, sets the shape icon and its
     * pixel size, and shows or hides the panel and divider. isAnim is 1 for display-only calls,
     * which also place the circle overlay, and 0 after a user pick.
     */
    private fun setCameraSizeSelectVisible(visible: Int, isAnim: Int) {
        var cameraType = SPUtils.getInstance(APP_CONFIG).getString(CAMERA_SIZE)
        var iconWidth = resources.getDimensionPixelSize(R.dimen.px_23)
        var iconHeight = resources.getDimensionPixelSize(R.dimen.px_22)
        if (TextUtils.isEmpty(cameraType)) {
            cameraType = "方形"
        }
        rl_camera_size_circle.isSelected = false
        rl_camera_size_5_4.isSelected = false
        rl_camera_size_16_9.isSelected = false
        rl_camera_size_9_16.isSelected = false
        rl_camera_size_1_1.isSelected = false
        // The overlay is hidden first and shown again only for the circle shape; with isAnim 0,
        // setCircleLayoutVisible does nothing.
        setCircleLayoutVisible(View.GONE, isAnim)
        var iconResId: Int = R.drawable.app_selector_camera_size_1_1
        when (cameraType) {
            "圆形" -> {
                if (isAnim == 1) {
                    // The cover appears at once on display calls; setCircleLayoutVisible then
                    // resizes it after its delay.
                    circle_cover.setVisibility(View.VISIBLE)
                }
                rl_camera_size_circle.isSelected = true
                iconResId = R.drawable.app_selector_camera_size_circle
                iconWidth = resources.getDimensionPixelSize(R.dimen.px_24)
                iconHeight = resources.getDimensionPixelSize(R.dimen.px_24)
                setCircleLayoutVisible(View.VISIBLE, isAnim)
            }
            "5:4" -> {
                rl_camera_size_5_4.isSelected = true
                iconResId = R.drawable.app_selector_camera_size_5_4
                iconWidth = resources.getDimensionPixelSize(R.dimen.px_25)
                iconHeight = resources.getDimensionPixelSize(R.dimen.px_20)
            }
            "16:9" -> {
                rl_camera_size_16_9.isSelected = true
                iconResId = R.drawable.app_selector_camera_size_16_9
                iconWidth = resources.getDimensionPixelSize(R.dimen.px_25)
                iconHeight = resources.getDimensionPixelSize(R.dimen.px_14)
            }
            "9:16" -> {
                rl_camera_size_9_16.isSelected = true
                iconResId = R.drawable.app_selector_camera_size_9_16
                iconWidth = resources.getDimensionPixelSize(R.dimen.px_14)
                iconHeight = resources.getDimensionPixelSize(R.dimen.px_25)
            }
            "方形" -> {
                rl_camera_size_1_1.isSelected = true
                iconWidth = resources.getDimensionPixelSize(R.dimen.px_23)
                iconHeight = resources.getDimensionPixelSize(R.dimen.px_22)
            }
            else -> {
            }
        }
        view_line.setVisibility(visible)
        rl_select_camera_size.setVisibility(visible)
        iv_camera_size.setBackgroundResource(iconResId)
        val layoutParams = iv_camera_size.layoutParams
        layoutParams.width = iconWidth
        layoutParams.height = iconHeight
        iv_camera_size.setLayoutParams(layoutParams)
        // Only a user pick (isAnim == 0) that changes the stored size restarts the activity,
        // because the target video size is fixed when the recorder is prepared; the first call
        // from initView passes 1 and never restarts. The restarted screen keeps this one's extras
        // and hands its result on to whoever started this one.
        if (isAnim == 0 && cameraType != cameraSize) {
            val i = Intent(this, CameraActivity::class.java).putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(i)
            overridePendingTransition(0, 0)
            finish()
        }
        // Updated only after the restart check, which compares against the value from the previous
        // call.
        cameraSize = cameraType
    }

    private fun setCameraSize() {
        // Maps the stored shape to a width, with height fixed at 720: 16:9 gives 405, 9:16 gives
        // 1280, 5:4 gives 576, and square, circle or any other label keep 720.
        var cameraSize: String? = SPUtils.getInstance(APP_CONFIG).getString(CAMERA_SIZE)
        var width = 720
        val height = 720
        if (TextUtils.isEmpty(cameraSize)) {
            cameraSize = "方形"
        }
        when (cameraSize) {
            "16:9" -> {
                width = 405
            }
            "9:16" -> width = 1280
            "5:4" -> width = 576
            "方形", "圆形" -> {
            }
        }
        // Odd widths are rounded down to even, so 405 becomes 404; the other widths are already
        // even.
        if (width % 2 == 1) width -= 1
        prepareStreamingClient(width, height)
    }

    private fun setCircleLayoutVisible(visible: Int, isAnim: Int) {
        // Works only on display calls. Showing waits 100 ms so the parent has been measured, then
        // makes the cover a square as wide as the parent with a top margin of one third of the
        // leftover height. For example, a 1080x1920 parent gives 1080x1080 with a 280 top margin.
        if (isAnim == 0) return
        if (visible == View.VISIBLE) {
            val layoutParams = circle_cover.layoutParams as ConstraintLayout.LayoutParams
            val parent = circle_cover.parent as View
            parent.postDelayed({
                layoutParams.width = parent.measuredWidth
                layoutParams.height = layoutParams.width
                layoutParams.setMargins(0, ((parent.measuredHeight - layoutParams.width) / 3f).toInt(), 0, 0)
                circle_cover.setLayoutParams(layoutParams)
                circle_cover.setVisibility(visible)
            }, 100)
        } else {
            circle_cover.setVisibility(visible)
        }
    }

    /**
     * 获取圆圈背景
     *
     * @return 圆圈背景图片路径
     */
    private fun getCircleCoverImage(): String {
        // Renders circle_cover at its current on-screen size into a bitmap; the 1,1 scale keeps
        // that size.
        val width: Int = circle_cover.width
        val height: Int = circle_cover.height
        val bmp: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        circle_cover.draw(canvas)
        val matrix = Matrix()
        matrix.postScale(1f, 1f)
        val resizeBmp: Bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
        val coverFilePath: String = FilePathUtil.getCircleCoverPath()
        val coverFile = File(coverFilePath)
        // An existing cover file is returned unchanged, so the first cover written is reused by
        // every later recording and the newly drawn bitmap is not saved.
        if (coverFile.exists()) {
            return coverFilePath
        }
        try {
            // use closes the stream even when compress or flush throws.
            BufferedOutputStream(FileOutputStream(coverFile)).use { bos ->
                resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            // A partial cover would be reused by every later recording, so none is kept.
            e.printStackTrace()
            coverFile.delete()
        }
        return coverFilePath
    }

    /**
     * 圆圈视频合成
     */
    private fun composeVideo() {
        // Draws the cover at 0,0 as 720x720, matching the circle shape's 720x720 target size, over
        // the saved file and writes the result to a fresh camera path. Both callbacks switch to
        // the UI thread before they touch the dialog or views.
        showProgressDialog()
        val finalPath: String = FilePathUtil.getCameraVideoPath()
        val video = EpVideo(mSaveVideoPath)
        video.addDraw(EpDraw(getCircleCoverImage(), 0, 0, 720f, 720f, false))
        EpEditor.exec(video, EpEditor.OutputOption(finalPath), object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    closeProgressDialog()
                    // After success the save path points to the composed file, so jumpToEdit later
                    // passes that file on.
                    mSaveVideoPath = finalPath
                    jumpToPreView(finalPath)
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    // On failure the dialog closes and the user stays on this screen with the
                    // uncomposed file.
                    closeProgressDialog()
                    ToastUtils.showShort("视频保存失败")
                }
            }

            override fun onProgress(progress: Float) {
            }
        })
    }

    companion object {
        private const val APP_CONFIG = "CONFIG"
        private const val CAMERA_FACING_ID = "camera_faceing"
        private const val CAMERA_SIZE = "camera_size"
        private const val CAMERA_FROM_ALBUM = "camera_from_album"
        private const val JUMP_PRE_VIEW_CODE = 101
        /**
         * 600000 ms is 10 minutes; 1000 ms is both the minimum kept segment and the minimum total
         * for confirm.
         */
        private const val MAX_VIDEO_DURATION = 600000L
        private const val MIN_VIDEO_DURATION = 1000L

        fun startCamera(context: Context) {
            context.startActivity(Intent(context, CameraActivity::class.java))
        }

        /**
         * Uses request code 1002. The path comes back under "video_path" from jumpToEdit,
         * including after a shape restart, which forwards the result.
         */
        fun startCameraFromAlbum(context: Activity) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra(CAMERA_FROM_ALBUM, true)
            context.startActivityForResult(intent, 1002)
        }
    }

}
