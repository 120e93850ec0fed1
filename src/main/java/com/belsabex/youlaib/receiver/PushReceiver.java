/*
 * Opens a screen when the user taps a JPush notification, choosing it from the login state saved
 * in the "config" preferences; every other broadcast action is ignored. When "islogin" is true, a
 * "t" value of exactly "1" opens HomeActivity and any other value, including the "" default, opens
 * HomeClerkActivity. When "islogin" is false or missing, SplashActivity opens.
 */
package com.belsabex.youlaib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.activitys.HomeClerkActivity;
import com.belsabex.youlaib.activitys.SplashActivity;

public class PushReceiver extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (sharedPreferences.getBoolean(
                    "islogin", false)) {
                // Calling equals on the literal means a missing "t" gives false rather than an
                // exception, which sends the user to the clerk screen.
                if ("1".equals(sharedPreferences.getString(
                        "t",
                        ""))) {
                    Intent launchIntent = new Intent(context, HomeActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is needed because the activity is started from a receiver's
                    // context, not from an Activity. CLEAR_TOP removes any activities stacked
                    // above an existing instance of the target.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(launchIntent);
                } else {
                    Intent launchIntent = new Intent(context, HomeClerkActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(launchIntent);
                }
            } else {
                Intent launchIntent = new Intent(context, SplashActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(launchIntent);
            }
        }
    }
}
