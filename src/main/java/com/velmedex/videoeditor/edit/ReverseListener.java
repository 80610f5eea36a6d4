package com.velmedex.videoeditor.edit;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.velmedex.videoeditor.edit.impl.IEdit;

import VideoHandle.OnEditorListener;

/**
 * Listener for the reverse result. The editor calls back from its worker thread, so the screen is
 * updated through the main looper; progress goes to updateProgress, which posts itself.
 */
public class ReverseListener implements OnEditorListener {

    /**
     * Must be an EditActivity, because both result handlers cast it to reach
     * setReverseProgressVisible.
     */
    private final IEdit iEdit;

    private final String destPath;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReverseListener(IEdit iEdit, String destPath) {
        this.iEdit = iEdit;
        this.destPath = destPath;
    }

    @Override
    public void onSuccess() {
        // Both outcomes hide the progress view first, so it never stays visible after the job
        // ends.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((EditActivity) iEdit).setReverseProgressVisible(View.GONE);
                // The reversed clip becomes the edited video, recorded as operation 7.
                iEdit.refreshVideo(7, destPath);
            }
        });
    }

    @Override
    public void onFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((EditActivity) iEdit).setReverseProgressVisible(View.GONE);
                ToastUtils.showShort("视频处理失败，请重试");
            }
        });
    }

    @Override
    public void onProgress(float progress) {
        // Forwarded straight from the editor's thread, unlike success and failure.
        iEdit.updateProgress(progress);
    }
}
