/*
 * Joins the video files in list into path through VideoSplicer on a background thread. The
 * optional listener hears onMergeBegin before the work starts and onMergeEnd with the result
 * afterwards, both on the UI thread.
 */
package com.velmedex.zcamera.task

import android.os.AsyncTask
import com.velmedex.zcamera.tools.VideoSplicer

class Mp4MergeTask(val list: List<String>, val path: String, val listener: IMergeListener?) : AsyncTask<Any, Any, Boolean>() {


    override fun onPreExecute() {
        super.onPreExecute()
        // The begin callback always receives true, whatever the inputs hold.
        listener?.onMergeBegin(true)
    }

    override fun doInBackground(vararg objects: Any): Boolean? {
        return VideoSplicer(list, path).joinVideo()
    }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        listener?.onMergeEnd(success!!)
    }
}
