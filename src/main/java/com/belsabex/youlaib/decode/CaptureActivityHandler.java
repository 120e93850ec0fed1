/*
 * Runs on the activity's thread and drives the scan loop between the camera and a background
 * DecodeThread. The constructor starts that thread, starts the camera preview and sends the first
 * frame request and autofocus request. Decode results come back here as messages. A success hands
 * the string to the activity and stops asking for frames, and a failure asks for the next frame.
 * Autofocus repeats only while the state is PREVIEW. quit must be called to stop the preview, end
 * the decode thread's looper and drop queued messages.
 */
package com.belsabex.youlaib.decode;

import android.os.Handler;
import android.os.Message;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.CaptureActivity;
import com.belsabex.youlaib.camera.CameraManager;

public final class CaptureActivityHandler extends Handler {

    CaptureActivity activity = null;
    DecodeThread decodeThread = null;
    private State state;

    private enum State {
        PREVIEW, 
        SUCCESS, 
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets restartPreview below pass its guard and issue the first frame
        // request.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreview();
                break;
            case R.id.decode_succeeded:
                // Leaving PREVIEW also ends the autofocus loop, because the auto_focus case only
                // re-requests while in PREVIEW. A later restart_preview message resumes scanning.
                state = State.SUCCESS;
                activity.handleDecodeResult((String) message.obj);
                break;
            case R.id.decode_failed:
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            case R.id.auto_focus:
            	if (state==State.PREVIEW) {
            		CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            	}
                break;
            default:
                break;
        }
    }

    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message makes the decode thread's handler stop its Looper; join then waits at
        // most 500 ms for the thread to end.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops results and requests already queued, so none reaches the activity after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.decode);
        removeMessages(R.id.auto_focus);
    }

    /**
     * Send a decode request for realtime decoding of a frame.
     */
    private void restartPreview() {
    	// The guard keeps a single request chain running; in PREVIEW or DONE this call does
    	// nothing.
    	if (state==State.SUCCESS) {
    		state = State.PREVIEW;
    		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    		CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
    	}
    }
}
