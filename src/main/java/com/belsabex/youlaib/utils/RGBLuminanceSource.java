/*
 * Copies the bitmap's pixels once into an int array and hands them to zxing's core source, to
 * which every row and matrix read is delegated.
 */
package com.belsabex.youlaib.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A zxing LuminanceSource over a Bitmap's pixels (zxing core's RGBLuminanceSource does the work).
 */
public class RGBLuminanceSource extends LuminanceSource {

    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One int per pixel, so a 640x480 bitmap needs 307200 entries; the stride equals the width
        // because rows are packed end to end.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
