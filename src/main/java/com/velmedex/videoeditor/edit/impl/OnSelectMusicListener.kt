/*
 * Callback that hands a chosen MusicBean back to its caller.
 */
package com.velmedex.videoeditor.edit.impl

import com.velmedex.baselib.entity.MusicBean

interface OnSelectMusicListener {
    fun onSelect(musicBean: MusicBean)
}
