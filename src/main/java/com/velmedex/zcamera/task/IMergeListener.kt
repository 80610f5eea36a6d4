/*
 * Callback pair reporting the start and end of a merge, each with a success flag.
 */
package com.velmedex.zcamera.task

interface IMergeListener {

    fun onMergeBegin(success: Boolean)

    fun onMergeEnd(success: Boolean)
}
