/*
 * Downloads a new APK in the background and hands it to the system installer. onCreate reads the
 * download URL stored under "url" in the "config" preferences, posts notification 0 with a custom
 * RemoteViews layout, then starts an asynchronous xUtils GET that saves the file to external
 * storage. Progress callbacks rewrite the same RemoteViews and post notification 0 again, so the
 * remoteViews, notification and manager fields are shared state that must exist before downloadApk
 * runs. On success the service shows a toast, broadcasts an update action, installs only an APK
 * whose signature matches this app's, and stops itself; on error it shows a toast and stops.
 */
package com.belsabex.youlaib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.utils.UIUtils;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service {
    private String url;
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = this.getSharedPreferences(
                "config",
                MODE_PRIVATE);
        url = sp.getString(
                "url",
                "");
        notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // This must come before the first notify, because the notification field is null until
        // initNotification fills it.
        initNotification();


        notificationManager.notify(0, notification);
        downloadApk(); // 下载apk
    }

    /**
     * 初始化通知栏
     */
    private void initNotification() {

        long when = System.currentTimeMillis();
        notification = new Notification(R.mipmap.ic_launcher, "开始下载", when);

        remoteViews = new RemoteViews(getPackageName(),
                R.layout.layout_update);
        remoteViews.setTextViewText(R.id.name, "优唻.apk 正在下载...");

        // Later progress updates only change remoteViews, which shows up because the same
        // notification object is posted again.
        notification.contentView = remoteViews;
    }

    private void downloadApk() {
        File file = new File(Environment.getExternalStorageDirectory(),
                "优唻.apk");

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The float cast avoids integer division: current 512 of total 2048 gives 0.25 *
                // 100 = 25, shown as "25%".
                remoteViews.setTextViewText(R.id.tv_progress,
                        ((int) (current / (float) total * 100)) + "%");
                // The bar uses the byte counts directly as max and progress, so its fill tracks
                // the percentage text.
                remoteViews.setProgressBar(R.id.progressbar, (int) total, (int) current, false);

                notificationManager.notify(0, notification);
            }

            @Override
            public void onSuccess(File result) {
                notificationManager.notify(0, notification);

                UIUtils.showToast("下载成功");
                sendUpdateBroadcast();
                // 安装
                installApk(result);
                stopSelf();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToast("下载失败");
                stopSelf();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                notificationManager.notify(0, notification);
                // The update action is broadcast from this callback as well as from onSuccess.
                sendUpdateBroadcast();
            }
        });

    }

    /**
     * 发送更新广播
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.belsabex.youlai.update");
        sendBroadcast(intent);
    }

    /**
     * 安装APK
     */
    private void installApk(File result) {
        // A null file or a signature mismatch means no installer is started, and the downloaded
        // file stays where it is.
        if (result == null || !hasSameSignature(result)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(result),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the installer activity is started from a Service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 校验APK签名与当前应用一致
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // An archive the package manager cannot parse, or one with no signatures, is rejected
            // at once.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element and in order, so
            // the APK must carry exactly the running app's signatures.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this package cannot be found, the APK is treated as a mismatch.
            return false;
        }
    }
}
