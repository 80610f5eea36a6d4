/*
 * Runs a single-video editor. It loads the file from the intent's "video_path" extra, fits it on
 * screen, and offers panels for time trimming, ratio or circle cropping, music with volume and
 * removal of the original audio, a placed subtitle, and reversal. Each edit stores its old and new
 * value as a UserOperateEntity in an undo list. Undo and redo replay those values, mostly by
 * clicking the same views, while isRevoke keeps the replay from being recorded again. Confirming
 * builds one export chain: trim, subtitle overlay, crop and circle overlay, then music fitting or
 * audio stripping, and finally hands the file to ResultActivity.
 */
package com.velmedex.videoeditor.edit

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.velmedex.baselib.entity.MusicBean
import com.velmedex.baselib.util.DialogUtil
import com.velmedex.baselib.util.FilePathUtil
import com.velmedex.baselib.util.VideoUtils
import com.velmedex.baselib.util.notchUtil.core.NotchProperty
import com.velmedex.baselib.util.notchUtil.core.OnNotchCallBack
import com.velmedex.baselib.widget.TouchView
import com.velmedex.baselib.widget.crop.edge.Edge
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.album.VideoAlbumActivity
import com.velmedex.videoeditor.base.BaseActivity
import com.velmedex.videoeditor.base.BaseFragment
import com.velmedex.videoeditor.edit.adapter.MusicListPagerAdapter
import com.velmedex.videoeditor.edit.adapter.SubTitleDirectionAdapter
import com.velmedex.videoeditor.edit.entity.SubTitleDirectionEntity
import com.velmedex.videoeditor.edit.entity.UserOperateEntity
import com.velmedex.videoeditor.edit.impl.IEdit
import com.velmedex.videoeditor.edit.impl.OnCutTimeListener
import com.velmedex.videoeditor.edit.impl.OnSelectMusicListener
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_edit_video.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Acts as the click listener for every view registered in initListener; onClick routes the clicks
 * by view id.
 */
class EditActivity : BaseActivity(), View.OnClickListener, IEdit {

    /**
     * Pixel size the video view is laid out at, set by adjustSize; getCropRect and getTextImage
     * scale between this size and the real frame size.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Encoded frame size read from metadata, before any rotation is applied.
     */
    private var videoRealWidth = 0
    private var videoRealHeight = 0
    /**
     * Seven direction items 0..6 shown in the subtitle panel; the item matching subTitleDirection
     * is flagged as selected.
     */
    private var subTitleDirectionList: MutableList<SubTitleDirectionEntity>? = null
    private var subTitleDirectionAdapter: SubTitleDirectionAdapter? = null
    /**
     * True while the circle ratio is chosen; showCutSize shows the cover only then, and mergeVideo
     * overlays the circle image after cropping.
     */
    private var isCircle = false
    private var hasCut = false//是否进行了裁剪操作
    private var isRevoke = false  //记录，执行撤销/恢复操作的时候，状态的回退不算做操作
    private var userOperateListPre: ArrayList<UserOperateEntity>? = null  //可撤销的操作列表
    private var userOperateListNext: ArrayList<UserOperateEntity>? = null //可恢复的操作列表


    /**
     * Direction code 0..6 passed to setSubTitleDirection; the pre value holds the code before the
     * last change, so recordOperate(6) can store both.
     */
    private var subTitleDirection = 0
    private var preSubTitleDirection = 0
    private var orientation = ""//获取视频翻转信息
    private var videoDuration = ""//获取视频时长

    /**
     * Current source file; refreshVideo replaces it after an added or reversed video and keeps the
     * old path in preVideoPath for undo.
     */
    private var mVideoPath: String = ""
    private var preVideoPath = ""

    /**
     * Key of the chosen crop ratio; executePre and executeNext match these same strings to pick
     * the button to click.
     */
    private var cutSize: String = "cut_size_1_1"
    private var preCutSize: String = "cut_size_1_1"

    private var musicName = ""
    private var preMusicName = ""

    private var musicPath = ""
    private var preMusicPath = ""

    private var volume = 50
    private var preVolume = 50

    private var subTitle = ""
    private var preSubTitle = ""

    private var isClearBgAudio = false  //是否消除背景音
    private var preIsClearBgAudio = false  //上一次是否消除背景音

    private var curMax = 0L //拖动后裁剪的最大值和最小值
    private var curMin = 0L

    private var preMax = 0L //拖动之前裁剪的最大值和最小值
    private var preMin = 0L

    /**
     * Whether the trim bar had been dragged before and after the latest trim change; both flags
     * are replayed through cut_time.reset on undo and redo.
     */
    private var preHasDrag = false
    private var curHasDrag = false

    override fun initView() {
        setTip("正在保存")
        // Only the first call reads the intent. refreshVideo sets mVideoPath before calling this
        // again, so the new file is kept.
        if (TextUtils.isEmpty(mVideoPath))
            mVideoPath = intent!!.extras!!.getString("video_path")!!

        // Reads size, rotation and duration. Unreadable or missing metadata throws, and the
        // activity closes instead of editing a file it cannot measure.
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(mVideoPath)
            videoRealWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            videoRealHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            orientation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            videoDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
            return
        } finally {
            mmr.release()
        }

        // With a 90 or 270 rotation the frame is shown sideways, so width and height swap before
        // fitting; e.g. a 1920x1080 file tagged 90 is fitted as 1080x1920.
        if (orientation == "90" || orientation == "270") {
            adjustSize(videoRealHeight, videoRealWidth)
        } else {
            adjustSize(videoRealWidth, videoRealHeight)
        }

        // The trim bar gets the file and the player before its init; onPause, onResume and
        // onDestroy forward to both of them.
        cut_time.setVideoPath(mVideoPath)
        cut_time.setVideoView(video_view)
        cut_time.init()

        // A fresh list is built on every call, with item 0 marked selected.
        subTitleDirectionList = ArrayList()
        subTitleDirectionList?.addAll(getDirectionList())
        subTitleDirectionAdapter = SubTitleDirectionAdapter(subTitleDirectionList)
        rv_sub_title_direction.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_sub_title_direction.adapter = subTitleDirectionAdapter

        // Starts on the time panel with an unrecorded 1:1 crop; selectCameraSize(-1) also clears
        // hasCut, so a refreshed video starts uncropped.
        setSelect(rl_cut_time)
        selectCameraSize(-1)
        setAspectRatio(1, 1)
        showCutTime()
        // When the screen reports a notch, a spacer view takes the notch's top margin as its
        // height; with a margin of 0 nothing changes.
        setFullScreen(object : OnNotchCallBack {
            override fun onNotchPropertyCallback(property: NotchProperty) {
                if (property.marginTop == 0) {
                    return
                }
                view_notch.visibility = View.VISIBLE
                val layoutParams = view_notch.layoutParams
                layoutParams.height = property.marginTop
                view_notch.layoutParams = layoutParams
            }
        })
    }

    /**
     * Item 0 starts selected, matching direction 0, which setSubTitleDirection maps to CENTER.
     */
    private fun getDirectionList(): MutableList<SubTitleDirectionEntity> {
        val list = ArrayList<SubTitleDirectionEntity>()
        list.add(SubTitleDirectionEntity(0, true))
        list.add(SubTitleDirectionEntity(1))
        list.add(SubTitleDirectionEntity(2))
        list.add(SubTitleDirectionEntity(3))
        list.add(SubTitleDirectionEntity(4))
        list.add(SubTitleDirectionEntity(5))
        list.add(SubTitleDirectionEntity(6))
        return list
    }


    /**
     * 设置是否固定裁剪比例
     */
    private fun setFixedAspectRatio(fixAspectRatio: Boolean) {
        crop_view.setFixedAspectRatio(fixAspectRatio)
    }

    /**
     * 设置裁剪框的宽高比，并隐藏圆形遮罩
     */
    private fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        crop_view.setAspectRatioX(aspectRatioX)
        crop_view.setAspectRatioY(aspectRatioY)

        circle_cover.visibility = View.GONE
        rl_circle_cover_line.visibility = View.GONE
        // isCircle decides whether showCutSize reveals the cover and whether mergeVideo adds the
        // circle overlay.
        isCircle = false
    }

    /**
     * 设置圆形裁剪的宽高比，并显示圆形遮罩
     */
    private fun setAspectRatio4Circle(aspectRatioX: Int, aspectRatioY: Int) {
        crop_view.setAspectRatioX4Circle(aspectRatioX)
        crop_view.setAspectRatioY4Circle(aspectRatioY)

        circle_cover.visibility = View.VISIBLE
        rl_circle_cover_line.visibility = View.VISIBLE
        isCircle = true
    }

    /**
     * Highlights only the chosen ratio button and stores its key, moving the old key into
     * preCutSize first so that recordOperate(1) can save both. Id -1 is the reset used by
     * initView: 1:1, nothing recorded, hasCut false. Any real button id records the step and sets
     * hasCut, so even picking 1:1 counts as a crop.
     */
    override fun selectCameraSize(sizeId: Int) {
        rl_camera_size_circle.isSelected = false
        rl_camera_size_5_4.isSelected = false
        rl_camera_size_16_9.isSelected = false
        rl_camera_size_9_16.isSelected = false
        rl_camera_size_1_1.isSelected = false
        preCutSize = cutSize
        when (sizeId) {
            -1 -> {
                rl_camera_size_1_1.isSelected = true
                cutSize = "cut_size_1_1"
                hasCut = false
            }
            R.id.rl_camera_size_1_1 -> {
                rl_camera_size_1_1.isSelected = true
                cutSize = "cut_size_1_1"
            }
            R.id.rl_camera_size_5_4 -> {
                rl_camera_size_5_4.isSelected = true
                cutSize = "cut_size_5_4"
            }
            R.id.rl_camera_size_16_9 -> {
                rl_camera_size_16_9.isSelected = true
                cutSize = "cut_size_16_9"
            }
            R.id.rl_camera_size_9_16 -> {
                rl_camera_size_9_16.isSelected = true
                cutSize = "cut_size_9_16"
            }
            R.id.rl_camera_size_circle -> {
                rl_camera_size_circle.isSelected = true
                cutSize = "cut_size_circle"
            }
        }
        if (sizeId != -1) {
            recordOperate(1)
            hasCut = true
        }
    }

    /**
     * Works like a radio group: clears all five panel buttons, then marks the given one;
     * recordOperate(8) reads these flags to remember the open panel.
     */
    override fun setSelect(view: View) {
        rl_cut_time.isSelected = false
        rl_cut_size.isSelected = false
        rl_music.isSelected = false
        rl_sub_title.isSelected = false
        rl_reverse.isSelected = false
        view.isSelected = true
    }

    /**
     * 调整layout的宽高
     */
    override fun adjustSize(width: Int, height: Int) {
        // Both screen values come from the screen width, so the fit area is a square box as wide
        // as the screen, the same square given to cl_video_view below. The video keeps its ratio:
        // a video taller than the box gets a narrower width, otherwise the height shrinks. E.g.
        // width 1080: a 1920x1080 video (ratio 0.5625) becomes 1080x607, and a 1080x1920 one
        // (ratio 1.78) becomes 607x1080.
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenWidth()
        val screenFullRatio = screenHeight.toFloat() / screenWidth.toFloat()

        val videoRatio = height.toFloat() / width.toFloat()
        videoWidth = screenWidth
        videoHeight = screenHeight
        if (videoRatio > screenFullRatio) {
            videoWidth = (screenHeight / videoRatio).toInt()

        } else {
            videoHeight = (screenWidth * videoRatio).toInt()
        }
        //调整VideoView的宽高
        val layoutParams = video_view.layoutParams
        layoutParams.width = videoWidth
        layoutParams.height = videoHeight
        video_view.layoutParams = layoutParams
        //调整VideoViewParent(ConstraintLayout)的宽高
        val videoParentLayoutParams = cl_video_view.layoutParams
        videoParentLayoutParams.width = screenWidth
        videoParentLayoutParams.height = screenWidth
        cl_video_view.layoutParams = videoParentLayoutParams

        //调整圆形封面的宽高
        val circleCoverLayoutParams = circle_cover.layoutParams
        // The circle cover is a square on the shorter side, so the circle fits inside the
        // displayed video.
        circleCoverLayoutParams.width = Math.min(videoWidth, videoHeight)
        circleCoverLayoutParams.height = Math.min(videoWidth, videoHeight)
        circle_cover.layoutParams = circleCoverLayoutParams

        //设置CropView的初始属性
        crop_view.setInitialAttributeValues(1, true, 1, 1)

        //设置位图矩形，这是位图中我们要裁剪的区域
        val bitmapRect = Rect(0, 0, videoWidth, videoHeight)
        // The crop overlay works in display pixels of the video view; getCropRect later scales its
        // edges to real frame pixels.
        crop_view.setBitmapRect(bitmapRect)
        crop_view.resetCropOverlayView()
        crop_view.isEnabled = false
    }

    override fun initListener() {
        // The slider and the preview music level start from volume, which survives refreshVideo
        // because only the views are rebuilt.
        pb_edit_volume.progress = volume
        cut_time.setMusicVolume(volume / 100f)
        // Dragging only changes the preview level. The step is recorded once, on release, with the
        // value from before the drag kept in preVolume; e.g. 50 dragged to 80 records pre 50 and
        // cur 80.
        pb_edit_volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                cut_time.setMusicVolume(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                preVolume = volume
                volume = seekBar!!.progress
                recordOperate(3)
            }

        })
        cut_time.setICutTimeCallBack(CutTimeCallBack)
        cut_time.setOnCutTimeListener(object : OnCutTimeListener {
            // Each trim change shifts the current range into the pre fields and records step 8, so
            // undo can restore the earlier min, max and drag flag.
            override fun onResult(min: Long, max: Long, hasDrag: Boolean) {
                preMin = curMin
                preMax = curMax
                preHasDrag = curHasDrag
                curMin = min
                curMax = max
                curHasDrag = hasDrag
                recordOperate(8)
            }
        })
        // Posted, so the initial selection is read on a later main-thread pass rather than during
        // setup; these values become the pre range of the first trim step.
        cut_time.post(object : Runnable {
            override fun run() {
                curMin = cut_time.selectMin
                curMax = cut_time.selectMax
            }
        })


        // A direction pick applies the gravity and records step 6; setSubTitleDirection has
        // already moved the old code into preSubTitleDirection.
        subTitleDirectionAdapter?.setOnItemClickListener { adapter, view, position ->
            subTitleDirectionList?.let {
                setSubTitleDirection(it[position].direction)
                recordOperate(6)
            }
        }

        rl_back.setOnClickListener(this)
        rl_pre.setOnClickListener(this)
        rl_next.setOnClickListener(this)
        rl_confirm.setOnClickListener(this)

        rl_camera_size_circle.setOnClickListener(this)
        rl_camera_size_5_4.setOnClickListener(this)
        rl_camera_size_16_9.setOnClickListener(this)
        rl_camera_size_9_16.setOnClickListener(this)
        rl_camera_size_1_1.setOnClickListener(this)
        rl_cut_time.setOnClickListener(this)
        rl_cut_size.setOnClickListener(this)
        rl_music.setOnClickListener(this)
        rl_sub_title.setOnClickListener(this)
        rl_reverse.setOnClickListener(this)
        rl_add_video.setOnClickListener(this)
        tv_add_sub_title.setOnClickListener(this)
        tv_edit_sub_title.setOnClickListener(this)
        tv_del_sub_title.setOnClickListener(this)
        rl_edit_reverse.setOnClickListener(this)
        view_place_holder.setOnClickListener(this)//拦截点击事件
        rl_music_list_back.setOnClickListener(this)
        rl_music_list_confirm.setOnClickListener(this)
        rl_edit_music_clear.setOnClickListener(this)
        rl_select_music.setOnClickListener(this)
        rl_edit_clear_bg_audio.setOnClickListener(this)
    }

    /**
     * Until this runs both lists are null, and undo, redo and recording skip them.
     */
    override fun initData() {
        userOperateListPre = ArrayList()
        userOperateListNext = ArrayList()
    }

    /**
     * Preview playback of the player and of the trim bar follows the activity lifecycle.
     */
    override fun onPause() {
        super.onPause()
        video_view.pause()
        cut_time.pause()
    }

    override fun onResume() {
        super.onResume()
        video_view.start()
        cut_time.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view.stopPlayback()
        cut_time.destroy()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.rl_add_video -> {
                VideoAlbumActivity.startVideoAlbumFromEdit(this, mVideoPath)
            }
            R.id.rl_back -> {
                finish()
            }
            R.id.rl_pre -> {
                // The button is disabled while the synchronous replay runs and enabled again right
                // after.
                view.isEnabled = false
                executePre()
                view.isEnabled = true
            }
            R.id.rl_next -> {
                view.isEnabled = false
                executeNext()
                view.isEnabled = true
            }
            R.id.rl_confirm -> {
                // Confirm stays disabled until the export ends. mergeSuccess, mergeFailed, the
                // failure branch of customCmd and the direct-preview branches of mergeVideo enable
                // it again.
                view.isEnabled = false
                mergeVideo()

            }
            // The ratio is applied to the crop view before selectCameraSize records the step, so
            // replaying these clicks in undo sets both again.
            R.id.rl_camera_size_circle -> {
                setAspectRatio4Circle(1, 1)
                selectCameraSize(view.id)
            }
            R.id.rl_camera_size_5_4 -> {
                setAspectRatio(5, 4)
                selectCameraSize(view.id)
            }
            R.id.rl_camera_size_16_9 -> {
                setAspectRatio(16, 9)
                selectCameraSize(view.id)
            }
            R.id.rl_camera_size_9_16 -> {
                setAspectRatio(9, 16)
                selectCameraSize(view.id)
            }
            R.id.rl_camera_size_1_1 -> {
                setAspectRatio(1, 1)
                selectCameraSize(view.id)
            }
            // Panel buttons swap the visible panel and mark themselves selected; they record
            // nothing.
            R.id.rl_cut_time -> {
                showCutTime()
                setSelect(view)
            }
            R.id.rl_cut_size -> {
                showCutSize()
                setSelect(view)
            }
            R.id.rl_music -> {
                showMusicLayout()
                setSelect(view)
            }
            R.id.rl_sub_title -> {
                showSubTitle()
                setSelect(view)
            }
            R.id.rl_reverse -> {
                showReverse()
                setSelect(view)
            }

            // Clearing music empties the name and path, redraws both track lists and records step
            // 2, keeping the old track as the pre value for undo.
            R.id.rl_edit_music_clear -> {
                showSelectMusic("", "")
                localMusicListFragment?.refreshMusicList()
                innerMusicListFragment?.refreshMusicList()
                recordOperate(2)
            }
            R.id.tv_add_sub_title -> {
                showInputSubTitleDialog()
            }
            R.id.tv_edit_sub_title -> {
                showInputSubTitleDialog()
            }
            R.id.tv_del_sub_title -> {
                delSubTitle()
            }
            R.id.rl_edit_reverse -> {
                reverse()
            }
            R.id.rl_music_list_back -> {
                hideMusicList()
            }
            R.id.rl_music_list_confirm -> {
                // Only a picked track is applied; confirming with nothing picked just closes the
                // list. musicBeanTemp stays set afterwards, and undo and redo set it themselves
                // before clicking this button.
                musicBeanTemp?.let {
                    showSelectMusic(it.musicName, it.musicPath)
                    recordOperate(2)
                }
                hideMusicList()
            }
            R.id.rl_select_music -> {
                showMusicList()
            }
            R.id.rl_edit_clear_bg_audio -> {
                // The selected state means the original audio is removed. The label switches
                // between the two strings before the state flips, the old flag goes to
                // preIsClearBgAudio, and the new flag is passed to the trim bar's preview.
                if (view.isSelected) {
                    tv_edit_clear_bg_audio.text = resources.getString(R.string.clear_bg_audio)
                } else {
                    tv_edit_clear_bg_audio.text = resources.getString(R.string.recover_bg_audio)
                }
                view.isSelected = !view.isSelected
                preIsClearBgAudio = isClearBgAudio
                isClearBgAudio = view.isSelected
                cut_time.setVideoVolume(view.isSelected)
                recordOperate(4)
            }
        }
    }

    /**
     * 撤销
     */
    override fun executePre() {
        // Undo moves the newest step from the undo list to the redo list and replays its pre
        // values. isRevoke is set so that the replay's own record call stores nothing. An empty
        // undo list only shows a toast.
        if (userOperateListPre != null && userOperateListNext != null) {
            if (userOperateListPre!!.size <= 0) {
                ToastUtils.showShort("已经是第一步操作了")
            } else {
                isRevoke = true
                val userOperateEntity = userOperateListPre!!.removeAt(userOperateListPre!!.size - 1)
                userOperateListNext!!.add(userOperateEntity)
                when (userOperateEntity.whichOperate) {
                    // Step 0 shows the time panel and loads the earlier file again through
                    // refreshVideo.
                    0 -> {
                        rl_cut_time.performClick()
                        refreshVideo(0, userOperateEntity.preAddVideoPath)
                    }
                    1 -> {
                        // Clicking the size button re-runs setAspectRatio or setAspectRatio4Circle
                        // and selectCameraSize, which sets hasCut; it stays true only while an
                        // earlier crop step is still in userOperateListPre.
                        rl_cut_size.performClick()
                        when (userOperateEntity.preCutSize) {
                            "cut_size_1_1" -> {
                                rl_camera_size_1_1.performClick()
                            }
                            "cut_size_5_4" -> {
                                rl_camera_size_5_4.performClick()
                            }
                            "cut_size_16_9" -> {
                                rl_camera_size_16_9.performClick()
                            }
                            "cut_size_9_16" -> {
                                rl_camera_size_9_16.performClick()
                            }
                            "cut_size_circle" -> {
                                rl_camera_size_circle.performClick()
                            }
                        }
                        hasCut = userOperateListPre!!.any { it.whichOperate == 1 }
                    }
                    // Music is restored by staging the old track as musicBeanTemp and clicking
                    // confirm, which calls showSelectMusic with it; an empty name and path clear
                    // the music.
                    2 -> {
                        rl_music.performClick()
                        musicBeanTemp =
                            MusicBean(
                                userOperateEntity.preMusicName,
                                userOperateEntity.preMusicPath,
                                0
                            )
                        rl_music_list_confirm.performClick()
                    }
                    // Volume has no button to replay, so it is set directly on the slider and the
                    // preview; the recordOperate(3) call here only clears isRevoke.
                    3 -> {
                        rl_music.performClick()
                        preVolume = volume
                        volume = userOperateEntity.preVolume
                        pb_edit_volume.progress = this.volume
                        if (cut_time != null) {
                            cut_time.setMusicVolume(this.volume / 100f)
                        }
                        recordOperate(3)
                    }
                    // Removal of the original audio is a toggle, so one more click restores the
                    // earlier state, in undo and in redo alike.
                    4 -> {
                        rl_music.performClick()
                        rl_edit_clear_bg_audio.performClick()
                    }
                    // The subtitle text is put back directly, and the add, edit and delete buttons
                    // follow it; e.g. undoing a delete restores the text and shows edit and delete
                    // again.
                    5 -> {
                        rl_sub_title.performClick()
                        tv_sub_title_component.text = userOperateEntity.preSubTitle
                        preSubTitle = subTitle
                        subTitle = userOperateEntity.preSubTitle
                        judgeShowWhichLayout()
                        recordOperate(5)
                    }
                    // setSubTitleDirection reapplies the gravity and the selection; the record
                    // call after it is skipped.
                    6 -> {
                        rl_sub_title.performClick()
                        setSubTitleDirection(userOperateEntity.preSubTitleDirection)
                        recordOperate(6)
                    }
                    // Step 7 loads the file from before the reversal through refreshVideo.
                    7 -> {
                        rl_reverse.performClick()
                        refreshVideo(7, userOperateEntity.preReverseVideoPath)
                    }
                    // The trim range has no button either. The stored pre range becomes current
                    // and is pushed to the trim bar, and then the panel that was open when the
                    // step was recorded is clicked again, if one was marked.
                    8 -> {
                        preMin = curMin
                        preMax = curMax
                        preHasDrag = curHasDrag
                        curMin = userOperateEntity.preMin
                        curMax = userOperateEntity.preMax
                        curHasDrag = userOperateEntity.preHasDrag
                        cut_time.reset(
                            userOperateEntity.preMin,
                            userOperateEntity.preMax,
                            userOperateEntity.preHasDrag
                        )
                        if (userOperateEntity.id != 0) {
                            findViewById<View>(userOperateEntity.id).performClick()
                        }
                    }
                }
                // Cleared again for step types whose replay may not reach recordOperate.
                isRevoke = false
            }
        }

    }

    /**
     * 恢复
     */
    override fun executeNext() {
        // Redo mirrors executePre: the newest entry leaves the redo list, goes back on the undo
        // list, and its cur values are replayed the same way.
        if (userOperateListPre != null && userOperateListNext != null) {
            if (userOperateListNext!!.size <= 0) {
                ToastUtils.showShort("已经是最后一步操作了")
            } else {
                isRevoke = true
                val userOperateEntity = userOperateListNext!!.removeAt(userOperateListNext!!.size - 1)
                userOperateListPre!!.add(userOperateEntity)
                when (userOperateEntity.whichOperate) {
                    0 -> {
                        rl_cut_time.performClick()
                        refreshVideo(0, userOperateEntity.curAddVideoPath)
                    }
                    // Unlike undo, hasCut keeps the value the replayed click sets, which is true
                    // for any ratio.
                    1 -> {
                        rl_cut_size.performClick()
                        when (userOperateEntity.curCutSize) {
                            "cut_size_1_1" -> {
                                rl_camera_size_1_1.performClick()
                            }
                            "cut_size_5_4" -> {
                                rl_camera_size_5_4.performClick()
                            }
                            "cut_size_16_9" -> {
                                rl_camera_size_16_9.performClick()
                            }
                            "cut_size_9_16" -> {
                                rl_camera_size_9_16.performClick()
                            }
                            "cut_size_circle" -> {
                                rl_camera_size_circle.performClick()
                            }
                        }
                    }
                    2 -> {
                        rl_music.performClick()
                        musicBeanTemp =
                            MusicBean(
                                userOperateEntity.curMusicName,
                                userOperateEntity.curMusicPath,
                                0
                            )
                        rl_music_list_confirm.performClick()
                    }
                    3 -> {
                        rl_music.performClick()
                        preVolume = volume
                        volume = userOperateEntity.curVolume
                        pb_edit_volume.progress = this.volume
                        if (cut_time != null) {
                            cut_time.setMusicVolume(this.volume / 100f)
                        }
                        recordOperate(3)
                    }
                    4 -> {
                        rl_music.performClick()
                        rl_edit_clear_bg_audio.performClick()
                    }
                    5 -> {
                        rl_sub_title.performClick()
                        tv_sub_title_component.text = userOperateEntity.curSubTitle
                        preSubTitle = subTitle
                        subTitle = userOperateEntity.curSubTitle
                        judgeShowWhichLayout()
                        recordOperate(5)
                    }
                    6 -> {
                        rl_sub_title.performClick()
                        setSubTitleDirection(userOperateEntity.curSubTitleDirection)
                        recordOperate(6)
                    }
                    7 -> {
                        rl_reverse.performClick()
                        refreshVideo(7, userOperateEntity.curReverseVideoPath)
                    }
                    8 -> {
                        // As in undo, the current range becomes "pre" before the redone range is
                        // applied, so curMin and curMax match what cut_time shows.
                        preMin = curMin
                        preMax = curMax
                        preHasDrag = curHasDrag
                        curMin = userOperateEntity.curMin
                        curMax = userOperateEntity.curMax
                        curHasDrag = userOperateEntity.curHasDrag
                        cut_time.reset(
                            userOperateEntity.curMin,
                            userOperateEntity.curMax,
                            userOperateEntity.curHasDrag
                        )
                        if (userOperateEntity.id != 0) {
                            findViewById<View>(userOperateEntity.id).performClick()
                        }
                    }
                }
                isRevoke = false
            }
        }

    }

    /**
     * 记录操作：0 添加视频，1 裁剪尺寸，2 音乐，3 音量，4 消除背景音，5 字幕，6 字幕位置，7 倒放，8 时长裁剪
     */
    override fun recordOperate(whichOperate: Int) {
        // While isRevoke is set the step is not stored, so replays do not push entries while the
        // lists are being walked. Otherwise the entry gets only the fields of its own type, read
        // from the current and pre fields the caller has just updated.
        if (!isRevoke) {
            val userOperateEntity = UserOperateEntity()


            when (whichOperate) {
                0 -> {
                    userOperateEntity.curAddVideoPath = mVideoPath
                    userOperateEntity.preAddVideoPath = preVideoPath
                }
                1 -> {
                    userOperateEntity.curCutSize = cutSize
                    userOperateEntity.preCutSize = preCutSize
                }
                2 -> {
                    userOperateEntity.curMusicName = musicName
                    userOperateEntity.preMusicName = preMusicName
                    userOperateEntity.curMusicPath = musicPath
                    userOperateEntity.preMusicPath = preMusicPath
                }
                3 -> {
                    userOperateEntity.curVolume = volume
                    userOperateEntity.preVolume = preVolume
                }
                4 -> {
                    userOperateEntity.isCurClearBgAudio = isClearBgAudio
                    userOperateEntity.isPreClearBgAudio = preIsClearBgAudio
                }
                5 -> {
                    userOperateEntity.curSubTitle = subTitle
                    userOperateEntity.preSubTitle = preSubTitle
                }
                6 -> {
                    userOperateEntity.curSubTitleDirection = subTitleDirection
                    userOperateEntity.preSubTitleDirection = preSubTitleDirection
                }
                7 -> {
                    userOperateEntity.curReverseVideoPath = mVideoPath
                    userOperateEntity.preReverseVideoPath = preVideoPath
                }
                8 -> {
                    userOperateEntity.curMax = curMax
                    userOperateEntity.curMin = curMin
                    userOperateEntity.curHasDrag = curHasDrag
                    userOperateEntity.preMax = preMax
                    userOperateEntity.preMin = preMin
                    userOperateEntity.preHasDrag = preHasDrag
                    // Stores which panel was open during a trim change, so replaying the step
                    // returns to it; if none of the three is selected, id stays 0 and no panel is
                    // clicked.
                    if (rl_cut_time.isSelected) {
                        userOperateEntity.id = R.id.rl_cut_time
                    } else if (rl_cut_size.isSelected) {
                        userOperateEntity.id = R.id.rl_cut_size
                    } else if (rl_reverse.isSelected) {
                        userOperateEntity.id = R.id.rl_reverse
                    }
                }
            }
            userOperateEntity.whichOperate = whichOperate
            userOperateListPre?.add(userOperateEntity)
            // Any new action empties the redo list, so redo only replays steps undone since the
            // last edit.
            userOperateListNext?.clear()
        }

        // Cleared on every call, so during one replay only the first record call is suppressed.
        isRevoke = false
    }

    /**
     * Shifts the current track into the pre fields before applying the new one, so that
     * recordOperate(2) right after stores both. An empty name shows the default label and
     * unselects the music row. The new path, even an empty one, goes to the trim bar's preview.
     */
    private fun showSelectMusic(name: String, path: String) {
        preMusicName = musicName
        musicName = name
        preMusicPath = musicPath
        musicPath = path
        if (TextUtils.isEmpty(musicName)) {
            tv_select_music.text = resources.getString(R.string.select_music)
            rl_edit_music.isSelected = false
        } else {
            tv_select_music.text = musicName
            rl_edit_music.isSelected = true
        }
        // Keeps the background-audio button in step with isClearBgAudio.
        rl_edit_clear_bg_audio.isSelected = isClearBgAudio
        if (cut_time != null) {
            cut_time.setMusicPath(path)
        }
    }

    private var innerMusicListFragment: InnerMusicListFragment? = null
    private var localMusicListFragment: LocalMusicListFragment? = null

    private var hasInitMusicList = false
    /**
     * The tabs and the pager are built only on the first open; later opens just show the list
     * again.
     */
    private fun showMusicList() {
        if (!hasInitMusicList) {
            initMagicIndicator()
            initViewPager()
        }
        hasInitMusicList = true
        cl_music_list.visibility = View.VISIBLE
    }

    private fun hideMusicList() {
        cl_music_list.visibility = View.GONE
    }

    private var musicBeanTemp: MusicBean? = null

    private fun initViewPager() {
        // The fragments are created once here and kept in fields, so clearing music can refresh
        // both lists.
        val adapter = MusicListPagerAdapter(supportFragmentManager, getTabList(), getFragmentList())
        view_pager.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun getTabList(): ArrayList<String> {
        val tabList = ArrayList<String>()
        tabList.add("内置音乐")
        tabList.add("本地音乐")
        return tabList
    }

    private fun getFragmentList(): ArrayList<BaseFragment> {
        val fragmentList = ArrayList<BaseFragment>()
        innerMusicListFragment = InnerMusicListFragment()
        localMusicListFragment = LocalMusicListFragment()

        fragmentList.add(innerMusicListFragment!!)
        fragmentList.add(localMusicListFragment!!)


        // A tap only stages the track in musicBeanTemp until confirm, and refreshes the other list
        // so that it redraws as well.
        innerMusicListFragment?.setOnSelectMusicListener(object : OnSelectMusicListener {
            override fun onSelect(musicBean: MusicBean) {
                localMusicListFragment?.refreshMusicList()
                musicBeanTemp = musicBean
            }
        })

        localMusicListFragment?.setOnSelectMusicListener(object : OnSelectMusicListener {
            override fun onSelect(musicBean: MusicBean) {
                innerMusicListFragment?.refreshMusicList()
                musicBeanTemp = musicBean
            }
        })

        return fragmentList
    }

    /**
     * Binds the tab indicator to the pager, using the same two titles that the pager adapter gets.
     */
    private fun initMagicIndicator() {
        val tabList = getTabList()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = TabNavigatorAdapter(this, tabList)
        magic_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(magic_indicator, view_pager)
    }

    /**
     * Deletion is recorded as a subtitle step whose new text is empty, so undo restores the old
     * text.
     */
    private fun delSubTitle() {
        tv_sub_title_component.text = ""
        preSubTitle = subTitle
        subTitle = ""
        judgeShowWhichLayout()
        recordOperate(5)
    }


    /**
     * 根据是否有字幕切换按钮的显示
     */
    private fun judgeShowWhichLayout() {
        // Empty text shows only the add button; otherwise edit and delete are shown. The direction
        // items follow through updateDirectionAdapter.
        val isNullSubTitle = TextUtils.isEmpty(subTitle)

        this.tv_add_sub_title.visibility = if (isNullSubTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }

        this.tv_edit_sub_title.visibility = if (isNullSubTitle) {
            View.GONE
        } else {
            View.VISIBLE
        }

        this.tv_del_sub_title.visibility = if (isNullSubTitle) {
            View.GONE
        } else {
            View.VISIBLE
        }
        updateDirectionAdapter()
    }

    /**
     * Every direction item gets the same enabled flag, true only when there is subtitle text; the
     * adapter is also handed the text through updateText.
     */
    private fun updateDirectionAdapter() {
        if (subTitleDirectionList != null && subTitleDirectionAdapter != null) {
            var enable: Boolean = !TextUtils.isEmpty(subTitle)
            for (entity in subTitleDirectionList!!) {
                entity.isEnable = enable
            }
            subTitleDirectionAdapter!!.updateText(subTitle)
            subTitleDirectionAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 弹出键盘，输入字幕
     */
    private fun showInputSubTitleDialog() {
        // The dialog opens prefilled with the current subtitle. On completion the text is applied,
        // the old text is kept as preSubTitle, and the step is recorded.
        DialogUtil.showInputTextDialog(this, subTitle, object : DialogUtil.OnCompleteInputListener {
            override fun result(text: String?) {
                tv_sub_title_component.text = text
                preSubTitle = subTitle
                subTitle = text!!
                judgeShowWhichLayout()
                recordOperate(5)
            }
        })
    }


    /**
     * Each panel method first hides everything through setAllViewGone, then shows only its own
     * views.
     */
    private fun showCutTime() {
        setAllViewGone()
        rl_add_video.visibility = View.VISIBLE
        rl_cut_time_preview.visibility = View.VISIBLE
    }

    private fun showCutSize() {
        setAllViewGone()

        rl_cut_time_preview.visibility = View.VISIBLE
        ll_cut.visibility = View.VISIBLE
        // The circle cover is shown only in the crop panel, and only with the circle ratio.
        if (isCircle) {
            circle_cover.visibility = View.VISIBLE
            rl_circle_cover_line.visibility = View.VISIBLE
        }
        crop_view.visibility = View.VISIBLE
    }

    private fun showMusicLayout() {
        setAllViewGone()
        rl_edit_music.visibility = View.VISIBLE
    }

    private fun showSubTitle() {
        setAllViewGone()
        rv_sub_title_direction.visibility = View.VISIBLE
        rl_add_sub_title.visibility = View.VISIBLE
        judgeShowWhichLayout()
    }

    private fun showReverse() {
        setAllViewGone()
        rl_cut_time_preview.visibility = View.VISIBLE
        rl_edit_reverse.visibility = View.VISIBLE
    }

    /**
     * ll_cut is made INVISIBLE rather than GONE, so it keeps its space in the layout while hidden.
     */
    private fun setAllViewGone() {
        rl_add_video.visibility = View.GONE
        ll_cut.visibility = View.INVISIBLE
        crop_view.visibility = View.GONE
        rv_sub_title_direction.visibility = View.GONE
        circle_cover.visibility = View.GONE
        rl_circle_cover_line.visibility = View.GONE
        rl_cut_time_preview.visibility = View.GONE
        rl_add_sub_title.visibility = View.GONE
        rl_edit_reverse.visibility = View.GONE
        ll_reverse_progress.visibility = View.GONE
        view_place_holder.visibility = View.GONE
        rl_edit_music.visibility = View.GONE
    }

    /**
     * Maps the direction code to TextView gravity, and 0 or any unknown code centers the text;
     * e.g. 6 puts it at the bottom right. The old code moves into preSubTitleDirection, and only
     * the item with this code is marked selected.
     */
    private fun setSubTitleDirection(direction: Int) {
        val gravity = when (direction) {
            1 -> {
                Gravity.CENTER_HORIZONTAL
            }
            2 -> {
                Gravity.BOTTOM or Gravity.CENTER
            }
            3 -> {
                Gravity.TOP
            }
            4 -> {
                Gravity.BOTTOM
            }
            5 -> {
                Gravity.RIGHT
            }
            6 -> {
                Gravity.BOTTOM or Gravity.RIGHT
            }
            else -> {
                Gravity.CENTER
            }
        }
        tv_sub_title_component.gravity = gravity
        preSubTitleDirection = subTitleDirection
        subTitleDirection = direction

        if (subTitleDirectionList != null && subTitleDirectionAdapter != null) {
            for (entity in subTitleDirectionList!!) {
                entity.isSelect = entity.direction == direction
            }
            subTitleDirectionAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Converts the crop edges from view pixels to real frame pixels by the ratio between the two
     * sizes, after clamping a negative left edge to 0. E.g. a view 1080 wide over a frame 1920
     * wide: left 270 maps to 270*1920/1080 = 480.
     */
    override fun getCropRect(): Rect {
        var left = Edge.LEFT.coordinate
        val top = Edge.TOP.coordinate
        val right = Edge.RIGHT.coordinate
        val bottom = Edge.BOTTOM.coordinate
        if (left < 0) {
            left = 0f
        }
        val bitmapRect = Rect()
        // For 90 and 270 the view shows the frame rotated, so the horizontal axis scales by the
        // real height and the vertical one by the real width, matching the swap in initView.
        if (orientation.toInt() == 90 || orientation.toInt() == 270) {
            bitmapRect.left = (left * videoRealHeight / videoWidth).toInt()
            bitmapRect.right = (right * videoRealHeight / videoWidth).toInt()
            bitmapRect.top = (top * videoRealWidth / videoHeight).toInt()
            bitmapRect.bottom = (bottom * videoRealWidth / videoHeight).toInt()
        } else {
            //变换为在原视频的裁剪尺寸
            bitmapRect.left = (left * videoRealWidth / videoWidth).toInt()
            bitmapRect.right = (right * videoRealWidth / videoWidth).toInt()
            bitmapRect.top = (top * videoRealHeight / videoHeight).toInt()
            bitmapRect.bottom = (bottom * videoRealHeight / videoHeight).toInt()
        }
        return bitmapRect
    }

    /**
     * Durations up to 30000 ms are reversed into a new file from FilePathUtil, with the progress
     * overlay and the click-catching placeholder shown meanwhile. Longer videos only get a toast.
     */
    override fun reverse() {
        if (videoDuration.toInt() <= 30000) {
            setReverseProgressVisible(View.VISIBLE)
            val destPath = FilePathUtil.getVideoPath()
            EpEditor.reverse(mVideoPath, destPath, true, true, ReverseListener(this, destPath))
        } else {
            ToastUtils.showShort("倒放功能只支持30s内的视频")
        }
    }

    /**
     * Shows or hides the overlay and the placeholder together, and resets the bar to 0 either way.
     */
    fun setReverseProgressVisible(visible: Int) {
        ll_reverse_progress.visibility = visible
        view_place_holder.visibility = visible

        progress_bar.progress = 0
    }

    /**
     * Progress is a fraction; values above 1 show as 0. The bar is updated on the UI thread
     * because the editor reports from elsewhere.
     */
    override fun updateProgress(progress: Float) {
        // E.g. 0.427 truncates to 42.
        var percent = (progress * 100).toInt()
        if (percent > 100) {
            percent = 0
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                progress_bar.progress = percent
            }
        })


    }

    /**
     * 在视频中添加文字字幕
     */
    private fun addTextToWindow() {
        // Snapshots the subtitle TextView into a bitmap and uses it as the background of a
        // TouchView of the same size, centered in the subtitle container, which then holds only
        // this view. Limits of 0 are passed for both axes, and afterwards the TextView's text is
        // cleared.
        val touchView = TouchView(this)
        val textWidth = tv_sub_title_component.width
        val textHeight = tv_sub_title_component.height
        val layoutParams = RelativeLayout.LayoutParams(textWidth, textHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        touchView.layoutParams = layoutParams
        val bitmap = Bitmap.createBitmap(
            tv_sub_title_component.width, tv_sub_title_component.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        tv_sub_title_component.draw(canvas)
        touchView.background = BitmapDrawable(bitmap)
        touchView.setLimitsX(0, 0)
        touchView.setLimitsY(0, 0)
        touchView.setOnLimitsListener(TextLimitsListener())
        touchView.setOnTouchListener(TextTouchListener())
        rl_sub_title_container.removeAllViews()
        rl_sub_title_container.addView(touchView)
        tv_sub_title_component.text = ""
    }

    /**
     * Renders the subtitle TextView at its own size, then scales it to the displayed video size.
     * With a crop, the subset that starts at the crop edges is taken first, and the matrix scales
     * that subset; e.g. a 1080x1080 TextView over a 1080x607 video scales the height by 607/1080.
     */
    override fun getTextImage(): String {
        //从TextView中获取字幕
        val bitmap = Bitmap.createBitmap(
            tv_sub_title_component.width, tv_sub_title_component.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        tv_sub_title_component.draw(canvas)
        val matrix = Matrix()
        //按视频显示区域的尺寸缩放字幕图片
        matrix.postScale(videoWidth * 1f / bitmap.width, videoHeight * 1f / bitmap.height) //长和宽放大缩小的比例
        //根据matrix重新生成Bitmap
        val resizedBitmap: Bitmap
        if (hasCut) {
            val left = Edge.LEFT.coordinate
            val top = Edge.TOP.coordinate

            resizedBitmap = Bitmap.createBitmap(
                bitmap,
                left.toInt(),
                top.toInt(),
                (Edge.RIGHT.coordinate - left).toInt(),
                (Edge.BOTTOM.coordinate - top).toInt(),
                matrix,
                true
            )
        } else {
            resizedBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
        }

        //创建文件，保存图片到本地
        val path = FilePathUtil.getTempPngPath()
        // Written as a PNG at a fresh temp path, and the path is returned whether or not the write
        // succeeded.
        val tempFile = File(path)
        try {
            //保存
            BufferedOutputStream(FileOutputStream(tempFile)).use { os ->
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os) //100为最高质量
                //压缩并刷新缓存
                os.flush()
            }
        } catch (e: IOException) {
            // No partial image is left, so the export that draws it fails and says so.
            e.printStackTrace()
            tempFile.delete()
        }
        return path
    }

    /**
     * Runs a raw command line through the editor with the progress dialog shown. Success closes
     * the dialog and previews the file at path; failure shows a toast and enables confirm again.
     * mergeVideo uses it to strip the audio.
     */
    override fun customCmd(cmd: String, path: String) {
        this@EditActivity.showProgressDialog()
        EpEditor.execCmd(cmd, 0, object : OnEditorListener {
            override fun onSuccess() {
                this@EditActivity.closeProgressDialog()
                preViewVideo(path)
            }

            override fun onFailure() {
                runOnUiThread {
                    ToastUtils.showShort("视频剪辑失败，请换个视频重试~")
                    rl_confirm.isEnabled = true
                }
                this@EditActivity.closeProgressDialog()
            }

            override fun onProgress(progress: Float) {
                //这里获取处理进度
                updateDialogProgress(progress)
            }
        })
    }

    /**
     * If a DCIM target path is available, the output is moved there and that path is used from
     * then on. VideoUtils.updateVideo gets the final path, ResultActivity receives it under
     * "video_path", and this activity finishes.
     */
    private fun preViewVideo(outputPath: String) {
        var outputPath = outputPath
        val path = FilePathUtil.getDCIMVideoPath()
        if (!TextUtils.isEmpty(path)) {
            FileUtils.move(outputPath, path)
            outputPath = path
        }
        val intent = Intent(this, ResultActivity::class.java)
        val bundle = Bundle()
        bundle.putString("video_path", outputPath)
        VideoUtils.updateVideo(this, outputPath)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * 接收相册页面发来的确定选择视频，重新生成信息
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1001 with RESULT_OK carries the picked file under "album_from_edit_result", and
        // that file replaces the current video as step 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            val path = data!!.getStringExtra("album_from_edit_result")
            refreshVideo(0, path)
        }
    }

    override fun refreshVideo(whichOperate: Int, path: String) {
        // Swaps in a new source and rebuilds the screen. initView reloads the metadata, the layout
        // and a fresh 1:1 crop; initListener rewires the listeners and reads the trim range again.
        // The swap is then recorded under the given step type, 0 for an added video or 7 for a
        // reversal, and during undo or redo that record call is skipped.
        preVideoPath = mVideoPath
        mVideoPath = path
        cut_time.destroy()
        initView()
        // destroy dropped the trim bar's music, so the chosen track is loaded again as a pick does.
        if (!TextUtils.isEmpty(musicPath)) {
            cut_time.setMusicPath(musicPath)
        }
        initListener()
        recordOperate(whichOperate)
    }

    /**
     * 开始合并视频
     */
    override fun mergeVideo() {
        // With nothing recorded and no trim drag, the source is previewed unchanged.
        if (userOperateListPre != null && userOperateListPre!!.size <= 0 && !cut_time.isHasDrag()) {
            preViewVideo(mVideoPath)
            rl_confirm.isEnabled = true
            return
        }
        // The music-only path skips re-encoding the video. Clearing the background audio without
        // music takes the edit path, whose output then loses its sound.
        if (!cut_time.isHasDrag() && !hasCut && !isCircle && TextUtils.isEmpty(subTitle)
            && (!isClearBgAudio || !TextUtils.isEmpty(musicPath))) {
            // Music only: the source goes straight to music fitting. With no music either, the
            // source is previewed unchanged.
            if (!TextUtils.isEmpty(musicPath)) {
                this@EditActivity.showProgressDialog()
                judgeNeedCutAudio(
                    mVideoPath,
                    musicPath
                )
            } else {
                preViewVideo(mVideoPath)
                rl_confirm.isEnabled = true
            }
        } else {
            //编辑视频：裁剪时长、添加字幕、裁剪尺寸、添加圆形遮罩
            val ep = EpVideo(mVideoPath)
            // Edit branch: trim, subtitle, crop and circle are all added to one EpVideo and run in
            // a single exec.
            val outputPath = FilePathUtil.getVideoPath()
            if (cut_time.isHasDrag) {
                // clip takes the trim bar's start and duration; an untouched bar exports the full
                // length.
                ep.clip(cut_time.cutStart, cut_time.cutDuration)
            }
            val bitmapRect = getCropRect()
            if (!TextUtils.isEmpty(subTitle)) {
                // Without a crop, the overlay covers the full frame in its shown orientation, so a
                // rotated video swaps the real width and height; with a crop it covers the crop
                // size. Both are anchored at 0,0.
                var videoWidth = videoRealWidth
                var videoHeight = videoRealHeight
                if (orientation == "90" || orientation == "270") {
                    videoWidth = videoRealHeight
                    videoHeight = videoRealWidth
                }
                val epDraw: EpDraw
                epDraw = if (hasCut) {
                    EpDraw(
                        getTextImage(),
                        0,
                        0,
                        bitmapRect.right - bitmapRect.left,
                        bitmapRect.bottom - bitmapRect.top,
                        false
                    )
                } else {
                    EpDraw(getTextImage(), 0, 0, videoWidth, videoHeight, false)
                }
                ep.addDraw(epDraw)
            }

            // Crop size and offset come from getCropRect in real pixels; e.g. a rect from 480 to
            // 1440 and from 0 to 1080 gives a 960x1080 crop at 480,0.
            if (hasCut) {
                ep.crop(
                    bitmapRect.right - bitmapRect.left,
                    bitmapRect.bottom - bitmapRect.top,
                    bitmapRect.left,
                    bitmapRect.top
                )
            }
            // The circle image is drawn at the crop size, so it lines up with the cropped frame.
            if (isCircle) {
                ep.addDraw(
                        EpDraw(
                                getCircleCoverImage(),
                                0,
                                0,
                                bitmapRect.right - bitmapRect.left,
                                bitmapRect.bottom - bitmapRect.top,
                                false
                        )
                )
            }

            this.showProgressDialog()
            EpEditor.exec(ep, EpEditor.OutputOption(outputPath), object : OnEditorListener {
                override fun onSuccess() {
                    // After the edit, music is fitted onto the edited file. With removal on and no
                    // music, a command drops the audio stream (-an) and copies the video stream as
                    // is (-c:v copy). Otherwise this output is final.
                    if (!TextUtils.isEmpty(musicPath)) {
                        judgeNeedCutAudio(
                            outputPath,
                            musicPath
                        )
                    } else if (isClearBgAudio) {
                        val silentPath = FilePathUtil.getVideoPath()
                        customCmd("-i $outputPath -an -c:v copy $silentPath", silentPath)
                    } else {
                        mergeSuccess(outputPath)
                    }
                }

                override fun onFailure() {
                    mergeFailed()
                }

                override fun onProgress(progress: Float) {
                    // When music follows, this pass fills the first half of the dialog and
                    // addAudio the second; e.g. 0.6 here shows as 0.3.
                    updateDialogProgress(if (!TextUtils.isEmpty(musicPath)) progress / 2f else progress)
                }
            })
        }
    }

    /**
     * Closes the dialog, hands the file on, and enables confirm on the UI thread, since the editor
     * callbacks call this method.
     */
    private fun mergeSuccess(outputPath: String) {
        closeProgressDialog()
        preViewVideo(outputPath)

        runOnUiThread { rl_confirm.isEnabled = true }
    }

    /**
     * Every failure in the export chain ends here: a toast and confirm enabled again on the UI
     * thread, then the dialog closes.
     */
    private fun mergeFailed() {

        runOnUiThread {
            ToastUtils.showShort("视频处理失败，请重试")
            rl_confirm.isEnabled = true
        }
        closeProgressDialog()
    }

    /**
     * 判断音频是否需要裁剪
     */
    override fun judgeNeedCutAudio(videoPath: String, audioPath: String) {
        // Fits the music to the video length. Longer music is clipped and then mixed in by
        // addAudio. Otherwise mergeAudio loops the music and calls back here with the longer loop.
        // Any metadata or number parse error fails the export.
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(audioPath)
            val audioDuration =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            mmr.setDataSource(videoPath)
            val videoDuration =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (audioDuration.toFloat() > videoDuration.toFloat()) {
                val cutOutPath = FilePathUtil.getAudioPath()
                // E.g. 25340 ms: (25340 - 40) / 1000 - 0.3 = 25.0 s of music, taken from the
                // start.
                var musicEPVideo: EpVideo = EpVideo(audioPath)
                //按视频时长（向下取整到100毫秒）再减0.3秒裁剪音频
                musicEPVideo.clip(
                    0f,
                    ((videoDuration.toInt() - videoDuration.toInt() % 100) / 1000f - 0.3f)
                )
                var musicCutOption = EpEditor.OutputOption(
                    cutOutPath
                )
                EpEditor.exec(musicEPVideo, musicCutOption, object : OnEditorListener {
                    override fun onSuccess() {
                        addAudio(cutOutPath, videoPath)
                    }

                    override fun onFailure() {
                        mergeFailed()
                    }

                    override fun onProgress(progress: Float) {

                    }

                })
            } else {
                // Equal lengths also land here, so the loop produces a longer track that the next
                // pass clips.
                mergeAudio(
                    audioPath,
                    videoPath,
                    audioDuration.toFloat(),
                    videoDuration.toFloat()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mergeFailed()
        } finally {
            mmr.release()
        }
    }

    /**
     * 添加音频
     */
    override fun addAudio(audioPath: String, videoPath: String) {
        // Mixes the fitted music into the video as a new file. The video's own audio gets 0 when
        // removal is on and 1 otherwise, and the music gets volume/100, e.g. 50 gives 0.5.
        // Progress covers the second half of the dialog, from 0.5 to 1.
        val mergedPath = FilePathUtil.getVideoPath()
        EpEditor.music(
            videoPath,
            audioPath,
            mergedPath,
            if (isClearBgAudio) 0f else 1f,
            volume / 100f,
            object : OnEditorListener {
                override fun onSuccess() {
                    mergeSuccess(mergedPath)
                }

                override fun onFailure() {
                    mergeFailed()
                }

                override fun onProgress(progress: Float) {
                    updateDialogProgress(0.5f + progress / 2f)
                }

            })

    }

    /**
     * 将圆形遮罩绘制成图片并保存，返回图片路径
     */
    private fun getCircleCoverImage(): String {
        // circle_cover_bg is visible only while it is drawn into a bitmap of the cover's size;
        // scaling by 1 leaves the bitmap unchanged.
        circle_cover_bg.visibility = View.VISIBLE
        val bitmap = Bitmap.createBitmap(
            circle_cover.width, circle_cover.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        circle_cover_bg.draw(canvas)
        val matrix = Matrix()
        matrix.postScale(1f, 1f)
        val resizedBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        val path = FilePathUtil.getCircleCoverPath()
        val file = File(path)
        circle_cover_bg.visibility = View.GONE
        // If a file already exists at the cover path, it is returned without writing, so later
        // exports reuse the first saved cover.
        if (file.exists()) {
            return path
        }
        try {
            BufferedOutputStream(FileOutputStream(file)).use { os ->
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                os.flush()
            }
        } catch (e: IOException) {
            // A partial cover would be reused by every later export, so none is kept.
            e.printStackTrace()
            file.delete()
        }
        return path
    }

    override fun mergeAudio(
        path: String,
        videoPath: String,
        audioDuration: Float,
        videoDuration: Float
    ) {
        val epVideoList = ArrayList<EpVideo>()
        var musicCorrectPath = path
        // A path containing spaces is copied to a new audio path first; if that copy fails, the
        // export fails with a toast.
        if (path.contains(" ")) {
            musicCorrectPath = FilePathUtil.getAudioPath()
            if (TextUtils.isEmpty(musicCorrectPath) || !FileUtils.copy(
                    path,
                    musicCorrectPath
                )
            ) {
                mergeFailed()
                ToastUtils.showShort("您选择的文件包含空格，请先对文件进行重命名再操作")
                return
            }
        }

        // Adds i+1 copies so that the joined track outlasts the video; e.g. 25 s of video over 10
        // s of music gives i = 2, three copies and 30 s of music.
        val i = (videoDuration / audioDuration).toInt()
        for (j in 0..i) {
            epVideoList.add(EpVideo(musicCorrectPath))
        }

        val outPath = FilePathUtil.getAudioPath()

        val outputOption = EpEditor.OutputOption(
            outPath
        )
        EpEditor.mergeByLc(this, epVideoList, outputOption, object : OnEditorListener {
            override fun onSuccess() {
                // The joined track is longer than the video, so the next check clips it and
                // addAudio mixes it in.
                judgeNeedCutAudio(videoPath, outPath)
                //只删除为去掉空格而复制出的临时文件
                if (musicCorrectPath != path) {
                    FileUtils.delete(musicCorrectPath)
                }
            }

            override fun onFailure() {
                mergeFailed()
            }

            override fun onProgress(progress: Float) {

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_video
    }


}
