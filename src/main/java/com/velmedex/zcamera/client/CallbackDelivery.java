/*
 * Singleton that moves Runnables onto the Android main thread. post hands each task to an Executor
 * whose execute posts it to a Handler bound to the main Looper, so tasks run in posting order on
 * the UI thread whatever thread calls post.
 */
package com.velmedex.zcamera.client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class CallbackDelivery {
    private static CallbackDelivery instance;

    /**
     * 主线程handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Executor mCallbackPoster = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    private CallbackDelivery() {
    }

    public static CallbackDelivery i() {
        if (instance == null) {
            instance = new CallbackDelivery();
        }
        return instance;
    }

    /**
     * Returns at once; the runnable runs later on the main thread, not inside this call.
     */
    public void post(Runnable runnable) {
        mCallbackPoster.execute(runnable);
    }
}
