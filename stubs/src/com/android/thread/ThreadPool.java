/*
 * Stand-in for the thread helper library (com.android.thread), which no registry serves: one
 * shared pool of daemon threads that runs each SafeThread's deal() off the calling thread.
 */
package com.android.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void excute(SafeThread task) {
        POOL.execute(task);
    }
}
