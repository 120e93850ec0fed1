/*
 * Finishes the activity once five minutes pass without a call to restart. Each restart cancels the
 * pending task and schedules a new FinishListener 300 seconds out on one daemon thread. stop
 * cancels the task and shuts the executor down, so restart must not be called afterwards because
 * the executor then rejects new tasks.
 */
package com.belsabex.youlaib.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

    private static final int TIMEOUT_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    private ScheduledFuture<?> inactivityTask = null;

    private final Activity activity;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        restart();
    }

    public void restart() {
        cancelTask();
        inactivityTask = executor.schedule(new FinishListener(activity), TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    private void cancelTask() {
        if (inactivityTask != null) {
            // Passing true also interrupts the task if it is already running.
            inactivityTask.cancel(true);
            inactivityTask = null;
        }
    }

    public void stop() {
        cancelTask();
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements
            ThreadFactory {

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // A daemon thread does not keep the process's JVM alive on its own.
            thread.setDaemon(true);
            return thread;
        }
    }

}
