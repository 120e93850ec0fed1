/*
 * Runs on the decode thread's looper and turns each preview frame into one decode attempt. A
 * decode message carries the raw frame in obj and its width and height in arg1 and arg2. A quit
 * message stops this thread's looper. Each frame is rotated and decoded by ZbarManager within the
 * activity's crop rectangle. The outcome is posted back to the activity's handler as
 * decode_succeeded with the string, or as decode_failed.
 */
package com.belsabex.youlaib.decode;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.CaptureActivity;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.belsabex.youlaib.managers.ZbarManager;

import java.io.File;
import java.io.FileOutputStream;

final class DecodeHandler extends Handler {

    CaptureActivity activity = null;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Rotates the preview frame by 90 degrees and decodes it. On success the
     * cropped image may be saved to external storage, and the activity's
     * handler is notified of the result or of the failure.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decodeFrame(byte[] data, int width, int height) {
    	//旋转
        byte[] rotatedData = new byte[data.length];
        // Pixel (x, y) moves to x*height + (height-1-y), a 90 degree clockwise turn giving an
        // image height wide and width tall. With width 4 and height 2, pixel (1, 0) at index 1
        // lands at 1*2+2-0-1 = 3, row 1, column 1. Only the first width*height bytes are moved, so
        // any bytes beyond them stay zero in rotatedData.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        ZbarManager manager = new ZbarManager();
        // Width and height are passed swapped because the frame is now rotated, and the crop
        // values are applied to the rotated image.
        String result = manager.decode(rotatedData, height, width, true,
                activity.getCropLeft(), activity.getCropTop(),
                activity.getCropWidth(), activity.getCropHeight());
        if (result != null) {
            // The thumbnail is only built and saved when the activity reports its camera ready;
            // the result is sent either way.
            if (activity.isCameraReady()) {
                // 截取小图
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height, width,
                                activity.getCropLeft(), activity.getCropTop(),
                                activity.getCropWidth(), activity.getCropHeight(),
                                false);
                int[] pixels = source.renderThumbnail();
                int sourceWidth = source.getThumbnailWidth();
                // The thumbnail's width serves as both row stride and bitmap width, since its
                // pixel rows are packed with no padding.
                Bitmap qrcodeBitmap = Bitmap.createBitmap(pixels, 0,
                        sourceWidth, sourceWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                try {
					// Each success overwrites the single file Qrcode/Qrcode.jpg under external
					// storage. Any exception while writing is only printed, and the result is
					// still sent below.
					String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Qrcode/";
					File save = new File(path); //没有文件夹就创建这个文件夹
					if(!save.exists()){ save.mkdirs(); }
					File file = new File(path+"Qrcode.jpg");
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					qrcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            // If the activity has no handler the result is dropped, and no further frame is
            // requested from here.
            if (activity.getHandler() != null) {
                Message message = new Message();
                message.obj = result;
                message.what = R.id.decode_succeeded;
                activity.getHandler().sendMessage(message);
            }

        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(R.id.decode_failed);
            }
        }
        
    }

}
