/*
 * Covers the update download and several helpers: UpdateService fetching the new APK after the
 * splash dialog's upgrade button, the handler for uncaught exceptions writing error.log, FileUtils
 * writing, copying, moving and property files, and DrawableUtils' pressed-state background. Each
 * test works from the Robolectric application and external storage, and the upgrade test reuses
 * the splash flow to obtain the service Intent.
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import com.belsabex.youlaib.activitys.LoginHomeActivity;
import com.belsabex.youlaib.activitys.SplashActivity;
import com.belsabex.youlaib.service.UpdateService;
import com.belsabex.youlaib.utils.DrawableUtils;
import com.belsabex.youlaib.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.backend.BackendServer;

public class UpdateAndHelpersTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void upgradeNowDownloadsApkWithProgressButInstallsNoForeignFile() throws Exception {
        BackendServer.state().version.code = 6;
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        find(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_btn1).performClick();
        assertEquals(LoginHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The service is built from the Intent the splash started, then the test waits until it
        // stops itself.
        UpdateService service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The downloaded file is a zip whose version.txt names the advertised build.
        ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "优唻.apk"));
        assertEquals("android_b 6", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes()));
        // Notification 0's remote view is inflated so its progress text can be read.
        View shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentView.apply(app, null);
        assertEquals("100%", text(shown, R.id.tv_progress));
        // After the download no Intent is started, so no install screen opens.
        assertNull(nextStarted());
    }

    @Test
    public void uncaughtExceptionWritesErrorLog() throws Exception {
        // The thread's exception reaches no try block, so the application's default handler
        // receives it.
        Thread thread = new Thread(() -> { throw new IllegalStateException("boom"); });
        thread.start();
        thread.join();
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "error.log").toPath()));
        // The log opens with "time:" and lists device fields such as MODEL, one per line.
        assertTrue(log.startsWith("time:") && log.contains("\nMODEL=" + Build.MODEL + "\n"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom\n\tat com.belsabex.youlaib.UpdateAndHelpersTest"));
        // After writing the log the handler kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void fileUtilsCopiesMovesAndKeepsProperties() throws Exception {
        String dir = FileUtils.getDownloadDir();
        assertTrue(FileUtils.writeStringToFile("优唻", dir + "a", false));
        assertTrue(FileUtils.copyFile(dir + "a", dir + "b", false));
        // Moving removes the source, and the content survives in c.
        assertTrue(FileUtils.moveFile(dir + "b", dir + "c", true));
        assertFalse(new File(dir + "b").exists());
        assertEquals("优唻", new String(Files.readAllBytes(new File(dir + "c").toPath())));
        // After this write with true, the file holds only "!".
        assertTrue(FileUtils.writeStringToFile("!", dir + "a", true));
        assertEquals("!", new String(Files.readAllBytes(new File(dir + "a").toPath())));
        FileUtils.putProperty(dir + "p", "k", "v", "m");
        // The value written under "k" is read back, with null as the default.
        assertEquals("v", FileUtils.getProperty(dir + "p", "k", null));
    }

    @Test
    public void copyOfMissingSourceFails() {
        String dir = FileUtils.getCacheDir();
        // Copying a missing source returns false and leaves no target file behind.
        assertFalse(FileUtils.copyFile(dir + "none", dir + "to", false));
        assertFalse(new File(dir + "to").exists());
    }

    @Test
    public void stateDrawableShowsPressedWhenPressed() {
        // Colors 1 and 2 only make two distinct drawables; assertSame checks identity.
        ColorDrawable normal = new ColorDrawable(1), pressed = new ColorDrawable(2);
        View view = new View(app);
        view.setBackground(DrawableUtils.createStateListDrawable(normal, pressed));
        assertSame(normal, view.getBackground().getCurrent());
        view.setPressed(true);
        assertSame(pressed, view.getBackground().getCurrent());
    }
}
