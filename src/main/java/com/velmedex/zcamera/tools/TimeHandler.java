package com.velmedex.zcamera.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 定时任务：延迟 delay 后执行 task，之后每隔 interval 执行一次，直到 clearMsg()
 */
public class TimeHandler extends Handler {
    private static final int MSG_LOOP = 1;
    private final Task task;
    /**
     * Read on the looper thread at each run, so a new sendLoopMsg changes the spacing of later
     * runs.
     */
    private long interval;

    public TimeHandler(Looper looper, Task task) {
        super(looper);
        this.task = task;
    }

    /**
     * Any pending loop is removed first, so calling this again restarts the timing rather than
     * running two loops.
     */
    public void sendLoopMsg(long delay, long interval) {
        this.interval = interval;
        removeMessages(MSG_LOOP);
        sendEmptyMessageDelayed(MSG_LOOP, delay);
    }

    public void clearMsg() {
        removeMessages(MSG_LOOP);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_LOOP) {
            return;
        }
        // The next run is queued before this one, so a clearMsg() inside task.run() stops the loop.
        sendEmptyMessageDelayed(MSG_LOOP, interval);
        task.run();
    }

    public static abstract class Task {
        public abstract void run();
    }
}
