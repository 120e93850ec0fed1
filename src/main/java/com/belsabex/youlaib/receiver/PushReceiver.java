package com.belsabex.youlaib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.activitys.HomeClerkActivity;
import com.belsabex.youlaib.activitys.SplashActivity;

/**
 * Routes a tap on a JPush notification to the screen that matches the stored login state and role.
 */
public class PushReceiver extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // Only notification taps are handled; every other action reaching this receiver is
        // ignored.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (sharedPreferences.getBoolean(
                    "islogin", false)) {
                // A stored "t" of "1" opens HomeActivity; any other value, including a missing
                // one, opens HomeClerkActivity.
                if ("1".equals(sharedPreferences.getString(
                        "t",
                        ""))) {
                    Intent intent1 = new Intent(context, HomeActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is required because a receiver's context has no activity task to
                    // start into.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(context, HomeClerkActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent1);
                }
            } else {
                // Without a stored login the tap always opens SplashActivity.
                Intent intent1 = new Intent(context, SplashActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent1);
            }
        }
    }
}
