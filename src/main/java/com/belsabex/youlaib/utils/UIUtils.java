package com.belsabex.youlaib.utils;

import android.content.Context;
import android.widget.Toast;

import com.belsabex.youlaib.application.BaseApplication;

public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void showToast(final String text) {
        BaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
