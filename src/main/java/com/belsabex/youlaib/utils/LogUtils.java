/*
 * Logs a throwable at error level under the tag youlaib, its toString as the message.
 */
package com.belsabex.youlaib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "youlaib";

    public static void error(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
