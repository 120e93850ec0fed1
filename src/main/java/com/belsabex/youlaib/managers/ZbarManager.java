/*
 * Wraps a native zbar decode of a raw image buffer, optionally cropped to a rectangle.
 */
package com.belsabex.youlaib.managers;

public class ZbarManager {
    static {
        System.loadLibrary("zbar");
    }

    public native String decode(byte[] byteArray, int width, int height,
                                boolean crop, int x, int y, int cropWidth, int cropHeight);
}
