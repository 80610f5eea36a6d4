/*
 * Callback for a reverse job: a result path, or an error.
 */
package com.velmedex.videoeditor.edit.impl

interface OnReverseCompleteListener {
    fun onResult(path: String)

    fun onError()
}
