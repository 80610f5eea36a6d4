/*
 * Lets the user pick video clips from an album view, mirrors the picks in a horizontal strip, and
 * turns them into one video for editing. Selection events from album_view and delete taps in the
 * strip both go through addSelectedItem and removeSelectedItem, which keep videoBeanList and the
 * adapter notifications in step. Import merges the clips with EpEditor, sizing the output from the
 * first clip's metadata, and puts the path passed in from the editor first when one was given. The
 * result either opens EditActivity or is returned to the caller, and a single clip skips merging.
 * initListener relies on initView having created the list and adapter.
 */
package com.velmedex.videoeditor.album

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.velmedex.album.AlbumVideoBean
import com.velmedex.album.OnSelectedListener
import com.velmedex.baselib.util.FilePathUtil
import com.velmedex.baselib.util.notchUtil.core.NotchProperty
import com.velmedex.baselib.util.notchUtil.core.OnNotchCallBack
import com.velmedex.videoeditor.R
import com.velmedex.videoeditor.base.BaseActivity
import com.velmedex.videoeditor.camera.CameraActivity
import com.velmedex.videoeditor.edit.EditActivity
import com.velmedex.zcamera.task.IMergeListener
import com.velmedex.zcamera.task.Mp4MergeTask
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_video_album.*

import java.io.File

/**
 * 相册
 */
class VideoAlbumActivity : BaseActivity(), View.OnClickListener {
    /**
     * Selected clips in strip order, handed to VideoAlbumAdapter at creation; every change to it
     * below is paired with an adapter notify call.
     */
    private lateinit var videoBeanList: MutableList<AlbumVideoBean>
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var videoAlbumAdapter: VideoAlbumAdapter? = null
    /**
     * Set only when started through startVideoAlbumFromEdit. When present, it shows the record
     * button, puts that video first in the merge and makes a successful merge return a result
     * instead of opening EditActivity.
     */
    private var editPath: String? = null

    companion object {
        fun startVideoAlbum(context: Context) {
            val intent = Intent(context, VideoAlbumActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Started for result with request code 1001; on success the caller gets the merged path
         * under "album_from_edit_result".
         */
        fun startVideoAlbumFromEdit(activity: Activity, path: String) {
            val intent = Intent(activity, VideoAlbumActivity::class.java)
            intent.putExtra("album_from_edit_path", path)
            activity.startActivityForResult(intent, 1001)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_album
    }

    override fun initView() {
        // Null when started through startVideoAlbum, which puts no extra.
        editPath = intent.getStringExtra("album_from_edit_path")

        videoBeanList = mutableListOf()
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_select.layoutManager = linearLayoutManager
        videoAlbumAdapter = VideoAlbumAdapter(videoBeanList)

        rv_select.adapter = videoAlbumAdapter

        if (!TextUtils.isEmpty(editPath)) {
            tv_record.visibility = View.VISIBLE
        } else {
            tv_record.visibility = View.GONE
        }

        // Adds the notch height on top of the title bar's own top margin, pushing the bar below
        // the cutout; a zero margin leaves the layout untouched.
        setFullScreen(object : OnNotchCallBack {
            override fun onNotchPropertyCallback(property: NotchProperty) {
                if (property.marginTop == 0) {
                    return
                }
                val marginTop: Int = property.marginTop

                val layoutParams = rl_title_bar.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin += marginTop
                rl_title_bar.layoutParams = layoutParams
            }
        })
    }

    override fun initListener() {
        album_view.setOnSelectedListener(object : OnSelectedListener {
            override fun onSelected(albumVideoBean: AlbumVideoBean, position: Int) {
                addSelectedItem(albumVideoBean)
            }

            override fun onUnSelected(albumVideoBean: AlbumVideoBean, position: Int) {
                // Looks the bean up by object because the album position is not the strip
                // position; indexOf gives -1 for a bean not in the strip, which removeSelectedItem
                // ignores.
                removeSelectedItem(videoBeanList.indexOf(albumVideoBean))
            }
        })

        // Delete in the strip first clears the album's selection mark for that bean, then removes
        // it. An out-of-range position throws at the list lookup, before either step, so both
        // sides stay as they were.
        videoAlbumAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_del -> {
                    try {
                        album_view.delSelectedState(videoBeanList[position])
                        removeSelectedItem(position)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        tv_import.setOnClickListener(this)
        tv_clear.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_record.setOnClickListener(this)
    }

    override fun initData() {
    }

    fun addSelectedItem(albumVideoBean: AlbumVideoBean) {
        videoBeanList.add(albumVideoBean)
        // The bean is appended, so it is inserted at the last index; scrolling with offset 0
        // aligns it to the start edge of the strip.
        videoAlbumAdapter!!.notifyItemInserted(videoBeanList.size - 1)
        linearLayoutManager.scrollToPositionWithOffset(videoBeanList.size - 1, 0)
    }

    fun removeSelectedItem(index: Int) {
        // Ignores the -1 that indexOf returns for a bean not in the list.
        if (index <= -1) return
        videoBeanList.removeAt(index)
        videoAlbumAdapter!!.notifyItemRemoved(index)
    }

    private fun clearAllSelectedItem() {
        videoBeanList.clear()
        videoAlbumAdapter!!.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_clear -> {
                // Clears both sides, the album's selection marks and the strip, so they stay
                // consistent.
                album_view.clearAllSelectedState()
                clearAllSelectedItem()
            }
            R.id.tv_import -> {
                mergeFileByFFmpeg()
            }
            R.id.tv_record -> {
                CameraActivity.startCameraFromAlbum(this)
            }
            R.id.tv_cancel -> finish()
            else -> {

            }
        }
    }

    /**
     * Merges with Mp4MergeTask on the thread pool. No clips returns at once, and one clip goes
     * straight to EditActivity. Otherwise the paths are merged into a fresh file; on failure it
     * shows a toast and closes the screen. The edit path is not included here.
     */
    private fun mergeFile() {
        if (videoBeanList.size <= 0) return
        if (videoBeanList.size == 1) {
            val videoPath = videoBeanList[0].videoPath
            mergeSuccess(videoPath)
            return
        }

        val filePath = FilePathUtil.getVideoPath()
        val file = File(filePath)
        // Removes any earlier output at the same path so the merge writes a new file.
        if (file.exists()) {
            file.delete()
        }
        val mergeList: MutableList<String> = mutableListOf()
        videoBeanList.forEach {
            mergeList.add(it.videoPath)
        }
        Mp4MergeTask(mergeList, filePath, object : IMergeListener {
            override fun onMergeBegin(success: Boolean) {
                showProgressDialog()
            }

            override fun onMergeEnd(success: Boolean) {
                closeProgressDialog()
                if (!success) {
                    ToastUtils.showShort("视频保存失败")
                    finish()
                    return
                }

                mergeSuccess(filePath)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * An empty strip does nothing, even in the edit flow. Example: an edit path plus two picked
     * clips gives three EpVideos, with the edited video first.
     */
    private fun mergeFileByFFmpeg() {
        if (videoBeanList.size <= 0) return

        // 从编辑页进入时，把正在编辑的视频放在最前面一起合并
        // The merge works on a copy, so the strip keeps only the picked clips (a failed merge
        // can be retried); one picked clip plus the edit path reaches the merge as two entries.
        val mergeBeans = videoBeanList.toMutableList()
        if (!TextUtils.isEmpty(editPath)) {
            val albumVideoBean = AlbumVideoBean()
            albumVideoBean.setVideoPath(editPath)
            mergeBeans.add(0, albumVideoBean)
        }
        // Reachable only without an edit path, because an edit path plus at least one pick makes
        // two entries; the single clip opens EditActivity unmerged.
        if (mergeBeans.size == 1) {
            val videoPath = mergeBeans[0].videoPath
            mergeSuccess(videoPath)
            return
        }
        // The dialog is shown before the metadata read, so each exit below closes it: the catch,
        // onSuccess and onFailure.
        showProgressDialog()
        val filePath = FilePathUtil.getVideoPath()
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        val epVideos: MutableList<EpVideo> = mutableListOf()
        mergeBeans.forEach {
            epVideos.add(EpVideo(it.videoPath))
        }
        val outputOption = EpEditor.OutputOption(filePath)

        //获取第一个视频的分辨率
        val retriever = MediaMetadataRetriever()
        try {
            // Output dimensions come from the first entry, which is the edited video in the edit
            // flow.
            retriever.setDataSource(mergeBeans[0].videoPath)
            val videoWidth =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    .toInt()
            val videoHeight =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    .toInt()
            val videoRotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            // Rotation metadata is in degrees. For 90 or 270 the stored frame is swapped: stored
            // 1920x1080 with rotation 90 gives an output width of 1080 and a height of 1920.
            if (videoRotation == "90" || videoRotation == "270") {
                //视频方向是竖的
                outputOption.setWidth(videoHeight)
                outputOption.setHeight(videoWidth)
            } else {
                outputOption.setWidth(videoWidth)
                outputOption.setHeight(videoHeight)
            }
        } catch (e: Exception) {
            // Any failure reading the metadata, such as an absent or non-numeric width, closes the
            // dialog and the screen without merging.
            e.printStackTrace()
            closeProgressDialog()
            finish()
            return
        } finally {
            // Runs on both paths, including the early return from the catch.
            retriever.release()
        }
        // On success, the edit flow returns the path to its caller, and otherwise EditActivity
        // opens. On failure the screen and the selection stay, so import can be tapped again.
        // Progress goes to the dialog.
        EpEditor.merge(epVideos, outputOption,
            object : OnEditorListener {
                override fun onSuccess() {
                    closeProgressDialog()
                    if (!TextUtils.isEmpty(editPath)) {
                        mergeSuccessFromEdit(filePath)
                    } else {
                        mergeSuccess(filePath)
                    }
                }

                override fun onFailure() {
                    closeProgressDialog()
                    ToastUtils.showShort("视频处理失败，请重试")
                }

                override fun onProgress(progress: Float) {
                    updateDialogProgress(progress)
                }
            })
    }

    /**
     * Passes the path under "video_path" and finishes, so going back from the editor does not land
     * on the album.
     */
    fun mergeSuccess(videoPath: String) {
        val intent = Intent(this, EditActivity::class.java)
        val bundle = Bundle()
        bundle.putString("video_path", videoPath)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Result for callers that used startVideoAlbumFromEdit.
     */
    fun mergeSuccessFromEdit(videoPath: String) {
        val intent = Intent()
        intent.putExtra("album_from_edit_result", videoPath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 1002 is handled. The returned recording is added to the
        // album view already selected and appended to the strip, keeping both in step.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                val albumVideoBean = AlbumVideoBean()
                albumVideoBean.setVideoPath(data!!.getStringExtra("video_path"))
                albumVideoBean.setSelected(true)
                album_view.addItem(albumVideoBean)
                addSelectedItem(albumVideoBean)
            }
        }
    }
}
