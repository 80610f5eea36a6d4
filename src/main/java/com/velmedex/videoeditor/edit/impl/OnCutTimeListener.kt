/*
 * Callback that receives a chosen time range and whether dragging occurred.
 */
package com.velmedex.videoeditor.edit.impl

interface OnCutTimeListener {
    fun onResult(min: Long, max: Long, hasDrag: Boolean)
}
