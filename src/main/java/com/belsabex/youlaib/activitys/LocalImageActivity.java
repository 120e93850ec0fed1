/*
 * Lets the user pick a local image and decodes a QR code in it. On success, it stores the decoded
 * text as xmid and opens the registration screen. initView launches the picker at once.
 * onActivityResult resolves the chosen image to a file path and hands it to a background thread,
 * which runs decodeQrCode and then convertToGbk. A failed decode shows a toast instead, and
 * cancelling the picker finishes the activity.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.RGBLuminanceSource;
import com.belsabex.youlaib.utils.Util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * 本地相册选择二维码图片
 */
public class LocalImageActivity extends BaseActivity {
    private static final int REQUEST_PICK_IMAGE = 0;
    private String imagePath;

    @Override
    protected void initView() {
        Intent photoPickerIntent = new Intent();
        // Platforms older than KitKat use ACTION_GET_CONTENT; KitKat and later use
        // ACTION_OPEN_DOCUMENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        photoPickerIntent.setType("image/*"); // 相片类型
        startActivityForResult(Intent.createChooser(photoPickerIntent, "选择二维码图片"), REQUEST_PICK_IMAGE);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // The path is read from the DATA column. When that column is absent or holds
                    // null, Util.getPathFromUri is tried on the same URI. If the cursor has no
                    // rows, imagePath keeps its previous value.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    assert cursor != null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        imagePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                        if (imagePath == null) {
                            imagePath = Util.getPathFromUri(getApplicationContext(), data.getData());
                        }
                    }
                    cursor.close();
                    // Reading and decoding the image runs on a new thread instead of the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = decodeQrCode(imagePath);
                            if (result != null) {
                                // An empty string from convertToGbk means the conversion failed,
                                // and in that case nothing is stored and no screen opens.
                                final String qrResult = convertToGbk(result.toString());
                                if (!TextUtils.isEmpty(qrResult)) {
                                    editor.putString("xmid", qrResult);
                                    editor.commit();
                                    Intent intent = new Intent(getApplicationContext(), RegistActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A plain worker thread has no looper, and Toast needs one. A
                                // looper is prepared here, and a delayed quit lets loop() return
                                // so the thread can end.
                                Looper.prepare();
                                Toast.makeText(getApplicationContext(), "图片格式有误", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.myLooper().quit();
                                    }
                                }, 3500);
                                Looper.loop();
                            }
                        }
                    }).start();
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * Returns null for an empty path, an image that cannot be decoded or an image without a
     * readable QR code.
     */
    protected Result decodeQrCode(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Result result = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size, so the real decode can be scaled down.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        opts.inJustDecodeBounds = false;
        // The sample size is the height divided by 200, truncated. A 1000-pixel-high image gives
        // 5, which BitmapFactory rounds down to 4. Anything under 200 pixels gives 0, which falls
        // back to 1.
        int sampleSize = (int) (opts.outHeight / (float) 200);
        opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        if (bitmap == null) {
            return null;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If every character fits ISO-8859-1, the string is turned back into those bytes and re-read
     * as GB2312. Other strings are returned unchanged, and an unsupported charset yields an empty
     * string.
     */
    private String convertToGbk(String result) {
        String qrResult = result;
        try {
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(result)) {
                qrResult = new String(result.getBytes("ISO-8859-1"), "GB2312");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            qrResult = "";
        }
        return qrResult;
    }
}
