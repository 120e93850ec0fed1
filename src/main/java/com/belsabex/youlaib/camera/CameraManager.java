/*
 * Process-wide camera holder: init creates the single instance and get returns it, null before
 * init. openDriver opens the default camera on a surface and records the preview size;
 * startPreview and stopPreview track the previewing flag; frame and autofocus requests act only
 * while the camera is open and previewing. closeDriver releases the camera so a later openDriver
 * opens it again.
 */
package com.belsabex.youlaib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one back camera of the scan screen: preview on the surface, one frame at a time to a handler.
 */
public final class CameraManager {

    /**
     * Wait before the focus message is sent, so focusing repeats about every 1.5 seconds if the
     * handler requests it again each time.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static CameraManager cameraManager;
    private Camera camera;
    private Point cameraResolution;
    /**
     * Makes start and stop act only on a real change of state, and gates the frame and focus
     * requests.
     */
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while open does nothing, keeping the first surface and resolution.
        if (camera == null) {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // the screen is portrait, so the preview is shown turned by 90 degrees
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Kept as width by height as the camera reports it; the 90-degree display turn does
            // not swap them.
            cameraResolution = new Point(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset because a released camera cannot be previewing, which lets startPreview work
            // after the next openDriver.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, arg1 width, arg2 height, obj the data.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: each request delivers a single frame, so the receiver must ask again for
            // the next one.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
