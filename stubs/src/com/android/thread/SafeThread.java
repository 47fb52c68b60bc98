/*
 * Stand-in for the thread helper library (com.android.thread), which no registry serves: a task
 * whose deal() runs on a pool thread of ThreadPool; what it throws is logged, not passed on, so a
 * failing task does not stop the pool or the app.
 */
package com.android.thread;

import android.util.Log;

public abstract class SafeThread implements Runnable {

    private final Object tag;

    public SafeThread() {
        this(null);
    }

    /** @param tag names the task in the log (e.g. the URL it downloads) */
    public SafeThread(Object tag) {
        this.tag = tag;
    }

    public abstract void deal();

    @Override
    public final void run() {
        try {
            deal();
        } catch (Throwable t) {
            Log.e("SafeThread", "task " + tag + " failed", t);
        }
    }
}
