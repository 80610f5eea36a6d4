/*
 * Declares the editing operations a video-edit screen exposes: audio cutting, adding and merging,
 * a crop rectangle, progress updates, camera size choice, pre/next steps, reversing, resizing,
 * custom commands and video merging.
 */
package com.velmedex.videoeditor.edit.impl

import android.graphics.Rect
import android.view.View

interface IEdit {

    fun judgeNeedCutAudio(videoPath: String, audioPath: String)

    fun getCropRect(): Rect

    fun setSelect(view: View)

    fun updateProgress(progress: Float)

    fun selectCameraSize(id: Int)

    fun refreshVideo(whichOperate: Int, path: String)

    fun getTextImage(): String

    fun recordOperate(whichOperate: Int)

    fun executePre()

    fun executeNext()

    fun mergeAudio(path: String, videoPath: String, audioDuration: Float, videoDuration: Float)

    fun customCmd(cmd: String, path: String)

    fun adjustSize(width: Int, height: Int)

    fun reverse()

    fun addAudio(audioPath: String, videoPath: String)

    fun mergeVideo()

}
