/*
 * Posts delayed work to one shared main-looper Handler, so runnables run on the UI thread
 * whichever thread schedules them.
 */
package com.dalrerio.gallery.pro.rate;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelay(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
