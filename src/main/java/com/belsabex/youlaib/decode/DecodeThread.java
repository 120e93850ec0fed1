/*
 * Background thread that owns a Looper and the DecodeHandler bound to it. A one-shot latch makes
 * getHandler block until run has created that handler.
 */
package com.belsabex.youlaib.decode;

import android.os.Handler;
import android.os.Looper;

import com.belsabex.youlaib.activitys.CaptureActivity;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    CaptureActivity activity;
    private Handler handler;
    private final CountDownLatch handlerReady;

    DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        handlerReady = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            // If interrupted before run has created the handler, this returns null.
            handlerReady.await();
        } catch (InterruptedException ie) {
            // interrupted while waiting; return the handler as it is
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        // Released after the handler exists but before loop, which blocks for the thread's
        // lifetime.
        handlerReady.countDown();
        Looper.loop();
    }

}
