/*
 * Exercises startup and account flows under Robolectric: the splash screen's network, delay,
 * version and routing checks, clerk and merchant login, registration from a scanned or
 * album-picked QR code, and password recovery. Tests chain screens by taking the next started
 * Intent, checking its target class with started or opens, and building that activity. QR images
 * are encoded with ZXing from the text "XM1001" and drawn into a camera frame or a PNG. The app
 * must then store that text under "xmid".
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.belsabex.youlaib.activitys.*;
import com.belsabex.youlaib.application.BaseApplication;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.camera.CameraManager;
import com.belsabex.youlaib.service.UpdateService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void noNetworkDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // The network is marked inactive before the splash is built, so its setup sees no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // BaseApplication's static instance must be the Robolectric application object itself.
        assertTrue(BaseApplication.getInstance() == app);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到网络", text(d, R.id.dialog_title));
        assertEquals("打开网络后点击刷新", text(d, R.id.dialog_message));
        assertEquals("刷新", text(d, R.id.dialog_btn1));
        assertEquals("取消", text(d, R.id.dialog_btn2));
        // Cancel must both close the dialog and finish the splash.
        find(d, R.id.dialog_btn2).performClick();
        assertTrue(splash.isFinishing() && !d.isShowing());
    }

    @Test
    public void freshInstallChoosesClerk() throws Exception {
        // Measured with wall-clock time, the splash must take at least 2000 ms before it finishes.
        long start = java.time.Instant.now().toEpochMilli();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertTrue(java.time.Instant.now().toEpochMilli() - start >= 2000);
        Activity home = open(started(LoginHomeActivity.class));
        click(home, R.id.login_clerk);
        Intent i = started(LoginActivity.class);
        // The clerk path passes "post" 2, which hides the register and recover links; login()
        // below uses 1, where both are clicked.
        assertEquals(2, i.getIntExtra("post", 0));
        LoginActivity login = open(i);
        assertEquals(View.GONE, login.findViewById(R.id.login_zhuce).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_zhaohui).getVisibility());
        type(login, R.id.et_username, "13900000001");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.Login_btn);
        // The toast is awaited because it appears only after the login request is answered.
        waitFor(() -> "密码不正确~".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.state().merchants.remove("1001"); // the clerk's shop is gone: no user info
        type(login, R.id.et_password, "c123456");
        click(login, R.id.Login_btn);
        // The password is right now, but the user-info step fails, so the generic network toast
        // shows and the spinner is hidden again.
        waitFor(() -> "网络不好哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
        // Back from login returns to LoginHomeActivity.
        login.onBackPressed();
        started(LoginHomeActivity.class);
    }

    @Test
    public void merchantLogsIn() throws Exception {
        // logIn gives the Intent the login screen started; opens checks that it targets
        // HomeActivity.
        opens(HomeActivity.class, logIn(1, "13800000001", "a123456"));
        // The login is persisted in preferences as the bbid, "t" and the islogin flag.
        SharedPreferences p = prefs();
        assertEquals("1001", p.getString("bbid", ""));
        assertEquals("1", p.getString("t", ""));
        assertTrue(p.getBoolean("islogin", false));
    }

    @Test
    public void merchantRoutedByIssure() throws Exception {
        // The second merchant is sent to CheckActivity at login and again when a fresh splash
        // starts with that login saved.
        opens(CheckActivity.class, logIn(1, "13800000002", "b123456"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        started(CheckActivity.class);
    }

    @Test
    public void newVersionOffersUpgrade() throws Exception {
        // The server advertises version code 6, which this test expects to bring up the upgrade
        // dialog.
        BackendServer.state().version.code = 6;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", text(d, R.id.dialog_title));
        assertEquals(BackendServer.state().version.remark, text(d, R.id.dialog_message));
        // The download URL is saved before the user answers the dialog.
        assertTrue(prefs().getString("url", "").endsWith("/apk/android_b_6.apk"));
        // Confirming the upgrade both continues to LoginHomeActivity and starts UpdateService.
        find(d, R.id.dialog_btn1).performClick();
        started(LoginHomeActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void scannedCodeRegisters() throws Exception {
        // Any media source gets empty info, so a MediaPlayer prepared by the capture screen has
        // media info to report.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, pick(0, CaptureActivity.class)).setup();
        CaptureActivity capture = c.get();
        shadowOf(Looper.getMainLooper()).idle(); // lays the screen out, as the crop needs
        // surfaceCreated is called by hand so that the camera is opened and a preview callback can
        // later be invoked on it.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        // The decode thread is kept so the test can check that pausing the screen stops it.
        Thread decode = ReflectionHelpers.getField(capture.getHandler(), "decodeThread");
        BitMatrix qr = qr();
        // NV21 holds width × height luminance bytes followed by half as many chroma bytes: 640 ×
        // 480 = 307200, times 3/2 is 460800. Only the luminance plane is written.
        byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21 preview frame, the code in its grey plane
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 200 × 200 code is centred: (640 − 200) / 2 = 220 and (480 − 200) / 2 = 140.
                // Dark modules become 0 and everything else 255.
                frame[y * 640 + x] = (byte) (inCode(qr, x - 220, y - 140) ? 0 : 255);
            }
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The frame reaches the app's preview callback just as a camera frame would.
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(capture::isFinishing);
        c.pause();
        assertFalse(decode.isAlive());
        assertEquals("XM1001", prefs().getString("xmid", ""));
        // The decoded image is also written to Qrcode/Qrcode.jpg on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Qrcode/Qrcode.jpg").length() > 0);
        RegistActivity reg = open(started(RegistActivity.class));
        type(reg, R.id.regist_phone, "13800000009");
        // The SMS request must be answered before its code exists in lastSms.
        answered(reg, R.id.regist_getsms);
        type(reg, R.id.regist_sms, "0");
        type(reg, R.id.regist_inputpwd, "r123456");
        type(reg, R.id.regist_pwd_confirm, "r123456");
        click(reg, R.id.regist_btn);
        // The wrong code is reported right after the click, with no wait.
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.regist_sms, BackendServer.lastSms("13800000009"));
        click(reg, R.id.regist_btn);
        waitFor(reg::isFinishing);
        // The newly created merchant's id becomes the saved bbid.
        assertEquals(BackendServer.state().merchantByName("13800000009").id, prefs().getString("bbid", ""));
    }

    @Test
    public void albumImageOpensRegistration() throws Exception {
        Intent pick = pick(1, LocalImageActivity.class);
        // A text file holding the code's text, so nothing can be decoded from it as an image.
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(note.toPath(), "XM1001".getBytes());
        for (String column : new String[]{"_data", "title"}) { // not a picture; a provider without the path
            // Resetting toasts stops waitFor from matching the previous loop's toast.
            ShadowToast.reset();
            choose(pick, note, column);
            waitFor(() -> "图片格式有误".equals(ShadowToast.getTextOfLatestToast()));
        }
        // A PNG that is entirely white carries no code and gets the same toast.
        chooseImage(pick, false);
        waitFor(() -> "图片格式有误".equals(ShadowToast.getTextOfLatestToast()));
        // None of the failures starts registration.
        assertNull(nextStarted());
        Activity a = chooseImage(pick, true);
        waitFor(a::isFinishing);
        assertEquals("XM1001", prefs().getString("xmid", ""));
        started(RegistActivity.class);
    }

    @Test
    public void foundPasswordLogsIn() throws Exception {
        // Recovery runs through account entry, SMS check and new password, then logs in with that
        // new password.
        click(login(), R.id.login_zhaohui);
        Activity zh = open(started(ZhaoHuiActivity.class));
        type(zh, R.id.zh_account, "13800000001");
        click(zh, R.id.zh_next);
        waitFor(zh::isFinishing);
        SmsTestActivity sms = open(started(SmsTestActivity.class));
        answered(sms, R.id.zh_send);
        type(sms, R.id.zh_sms, BackendServer.lastSms("13800000001"));
        click(sms, R.id.zh_yz);
        Activity pwd = open(started(UpdataPwdActivity.class));
        type(pwd, R.id.input_pwd, "n123456");
        type(pwd, R.id.input_again, "n123456");
        click(pwd, R.id.zh_confim);
        waitFor(pwd::isFinishing);
        opens(HomeActivity.class, logIn(1, "13800000001", "n123456"));
    }

    private static LoginActivity login() {
        // "post" 1 is the login variant whose register and recover links the tests click.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("post", 1);
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    /** Register on LoginActivity, then the picker's item (0 camera, 1 album). */
    private static Intent pick(int item, Class<?> next) {
        // Register opens a list dialog; its item index picks the source, and the started Intent
        // must target next.
        click(login(), R.id.login_zhuce);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return started(next);
    }

    /** Hands LocalImageActivity a picked PNG, with or without the code. */
    private static Activity chooseImage(Intent pick, boolean code) throws Exception {
        // The 240 × 240 image leaves a 20-pixel white border around the 200-pixel code: (240 −
        // 200) / 2 = 20.
        BitMatrix qr = qr();
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                b.setPixel(x, y, code && inCode(qr, x - 20, y - 20) ? 0xff000000 : 0xffffffff);
            }
        }
        // The file name comes from the flag, giving true.png or false.png.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), code + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return choose(pick, f, "_data");
    }

    /** Hands LocalImageActivity a picked file, its path under the provider's column. */
    private static Activity choose(Intent pick, File f, String column) throws Exception {
        // A one-row cursor under that content URI holds the file path in the named column, as a
        // gallery provider would answer the query.
        Uri uri = Uri.parse("content://picker/" + f.getName());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Arrays.asList(column));
        cursor.setResults(new Object[][]{{f.getPath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
        LocalImageActivity a = open(pick);
        // The screen's own started Intent is passed back as the request with RESULT_OK and the
        // URI, as if the picker had returned.
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(uri));
        return a;
    }

    private static BitMatrix qr() throws Exception {
        // A 200 × 200 matrix that inCode and the frame offsets assume.
        return new QRCodeWriter().encode("XM1001", BarcodeFormat.QR_CODE, 200, 200);
    }

    private static boolean inCode(BitMatrix qr, int x, int y) {
        // Points outside the matrix count as white, so callers may pass negative or too-large
        // offsets.
        return x >= 0 && y >= 0 && x < 200 && y < 200 && qr.get(x, y);
    }

    /** Clicks a view whose request goes to the stand-in and waits until its answer is handled. */
    private static void answered(BaseActivity a, int id) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // Any request on the queue that finishes sets the flag, not only the one this click sends.
        a.requestQueue.addRequestFinishedListener(r -> done.set(true));
        click(a, id);
        waitFor(done::get);
    }

    private static Intent started(Class<?> type) {
        // Takes the next started Intent and checks its target class in one step.
        return opens(type, nextStarted());
    }

    private static Intent opens(Class<?> type, Intent i) {
        // A null Intent means the screen started nothing.
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
