package com.belsabex.youlaib.managers;

public class ZbarManager {
    static {
        System.loadLibrary("zbar");
    }

    public native String decode(byte[] byteArray, int type, int orientation,
                                boolean flip_x, int x, int y, int cropWidth, int cropHeight);
}
