/*
 * Robolectric tests of the merchant account screens against the backend the base class starts:
 * certification, the certified details page, adding and editing cashiers, the about page and the
 * promotion page. Each test logs in through home(), which also opens the home menu and waits for
 * its check label, then walks screens with go. Checks cover both the text shown and
 * BackendServer.state(). row and reload wait on list adapters, because lists fill only after
 * network answers arrive.
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsabex.youlaib.activitys.AddcashierActivity;
import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.application.BaseApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.State;

public class AccountTest extends AppTestBase {

    /** Logs a merchant in and opens the home screen's menu, once it shows the shop. */
    private static ActivityController<HomeActivity> home(String user, String pwd) throws Exception {
        // logIn returns the intent LoginActivity started; building HomeActivity from it gives the
        // screen the app would show next.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, logIn(1, user, pwd)).setup();
        HomeActivity h = c.get();
        h.findViewById(R.id.home_img).performClick();
        // menu_check is filled from the shop info answer, so a non-empty label means the menu has
        // loaded.
        waitFor(() -> text(h, R.id.menu_check).length() > 0);
        return c;
    }

    private static View row(Activity a, int list, int i) throws Exception {
        ListView l = a.findViewById(list);
        // Waits until the adapter exists and holds more than i rows, because getView(i) on a
        // shorter list would fail.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > i);
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void certification() throws Exception {
        BackendServer.state().merchants.get("1002").issure = "1";
        Intent signedIn = logIn(1, "13800000002", "b123456");
        State.Merchant merchantB = BackendServer.state().merchants.remove("1002"); // the menu's shop info fails
        AtomicBoolean failed = new AtomicBoolean();
        // failed is set by the first finished request whose URL ends in get_bb.aspx; compareAndSet
        // from false keeps it true once set.
        BaseApplication.getRequestQueue().addRequestFinishedListener(r -> failed.compareAndSet(false, r.getUrl().endsWith("get_bb.aspx")));
        HomeActivity early = Robolectric.buildActivity(HomeActivity.class, signedIn).setup().get();
        waitFor(failed::get);
        early.findViewById(R.id.menu_ll_check).performClick();
        // With the shop info request failed, tapping the check row starts no screen.
        assertNull(nextStarted());
        BackendServer.state().merchants.put("1002", merchantB);
        ActivityController<HomeActivity> hc = home("13800000002", "b123456");
        assertEquals("未认证", text(hc.get(), R.id.menu_check));
        // Home is paused before leaving, so the resume at the end reloads the menu as returning to
        // it would.
        Activity c = go(hc.pause().get(), R.id.menu_ll_check);
        type(c, R.id.rz_name, "刘芳");
        type(c, R.id.rz_bank_card, "6227001234567890");
        type(c, R.id.rz_sfzh, "310104199001011235");
        c.findViewById(R.id.rz_confirm).performClick();
        // With all three text fields filled but no photo taken, confirm stops at the missing front
        // ID photo.
        assertEquals("身份证正面照片不能为空", ShadowToast.getTextOfLatestToast());
        // Each of the four photo views opens a chooser; item 0 starts a camera intent, which is
        // answered with a 320x240 bitmap under the "data" extra.
        for (int id : new int[]{R.id.rz_shzh_zm, R.id.rz_shzh_fm, R.id.rz_shzh_sc, R.id.rz_bank_photo}) {
            c.findViewById(id).performClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent camera = nextStarted();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            shadowOf(c).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }
        c.findViewById(R.id.rz_bank_select).performClick();
        Intent pick = nextStarted();
        Activity banks = open(pick);
        ListView l = banks.findViewById(R.id.bill_list);
        // Tapping row 1 picks that bank; the bank screen's result is then fed back to the form as
        // the phone would deliver it.
        l.performItemClick(row(banks, R.id.bill_list, 1), 1, 1);
        assertEquals("中国建设银行", text(l.getAdapter().getView(1, null, l), R.id.bank_name));
        shadowOf(c).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", text(c, R.id.rz_bank_select));

        // An ID number one character short, 17 instead of 18, is refused with a toast.
        type(c, R.id.rz_sfzh, "31010419900101123");
        c.findViewById(R.id.rz_confirm).performClick();
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        type(c, R.id.rz_sfzh, "310104199001011235");
        c.findViewById(R.id.rz_confirm).performClick();
        waitFor(c::isFinishing);
        State.Merchant m = BackendServer.state().merchants.get("1002");
        // One joined assertion checks the stored status together with the typed name, ID and card
        // number.
        assertEquals("1 刘芳 310104199001011235 2 6227001234567890", String.join(" ", m.isok, m.rname, m.shenfen, m.bankno, m.bankcard));
        assertEquals(4, m.photos.size());
        // Each of the four photos is stored, and none maps to 0.
        assertFalse(m.photos.containsValue(0));
        // Resuming home reloads the menu, which now reports the review as in progress.
        hc.resume();
        assertEquals("审核中...", text(hc.get(), R.id.menu_check));
    }

    @Test
    public void details() throws Exception {
        Activity d = go(home("13800000001", "a123456").get(), R.id.menu_ll_check);
        // Six labels are joined so that a single assertion checks name, status, ID, phone, bank
        // and card.
        assertEquals("张伟 认证成功 110101199001011234 13800000001 中国工商银行 6222021001112223334",
                String.join(" ", text(d, R.id.my_user_name), text(d, R.id.my_certification), text(d, R.id.my_identity),
                        text(d, R.id.my_account_number), text(d, R.id.my_bank), text(d, R.id.my_bank_card)));
    }

    @Test
    public void cashiers() throws Exception {
        home("13800000001", "a123456").get().findViewById(R.id.menu_add).performClick();
        // The cashier list is built through its controller so that reload can later pause and
        // resume it.
        ActivityController<AddcashierActivity> list = Robolectric.buildActivity(AddcashierActivity.class, nextStarted()).setup();
        Activity a = list.get();
        assertEquals("李娜", text(row(a, R.id.cashier_list, 0), R.id.cashier_name));

        Activity add = go(a, R.id.add);
        type(add, R.id.addcashier_name, "王敏");
        type(add, R.id.addcashier_phone, "13900000001");
        type(add, R.id.addcashier_pwd, "d123456");
        add.findViewById(R.id.addcashier_confirm).performClick();
        // A phone number another cashier already uses is refused, and the add screen stays open.
        waitFor(() -> "电话号码已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        type(add, R.id.addcashier_phone, "13900000002");
        add.findViewById(R.id.addcashier_confirm).performClick();
        waitFor(add::isFinishing);
        // After the add finishes, the reloaded list shows the new cashier as row 1, after the
        // existing one.
        assertEquals("王敏13900000002d123456", rowText(reload(list, 1)));

        // The edit screen opened from row 0 keeps the phone number and changes the name and
        // password.
        Activity edit = go(reload(list, 0), R.id.casier_bianji);
        assertEquals("13900000001", text(edit, R.id.addcashier_phone));
        type(edit, R.id.addcashier_name, "李娜娜");
        type(edit, R.id.addcashier_pwd, "e123456");
        edit.findViewById(R.id.addcashier_confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("李娜娜13900000001e123456", rowText(reload(list, 0)));
    }

    /** The list screen returned to: reloads its list and gives row i. */
    private static View reload(ActivityController<AddcashierActivity> c, int i) throws Exception {
        ListView l = c.get().findViewById(R.id.cashier_list);
        // The old adapter is kept so that the wait ends only once resume has installed a new one
        // with the reloaded answer.
        Object old = l.getAdapter();
        c.pause().resume();
        waitFor(() -> l.getAdapter() != old);
        return l.getAdapter().getView(i, null, l);
    }

    private static String rowText(View row) {
        return text(row, R.id.cashier_name) + text(row, R.id.cashier_phone) + text(row, R.id.cashier_pwd);
    }

    @Test
    public void aboutUs() throws Exception {
        Activity u = go(go(home("13800000001", "a123456").get(), R.id.menu_more), R.id.more_about);
        waitFor(() -> text(u, R.id.us_name).length() > 0);
        java.util.Map<String, String> about = BackendServer.state().about;
        // The expected text is built from the backend's about map plus the screen's fixed
        // prefixes, so it follows whatever is seeded.
        assertEquals(about.get("gsname") + about.get("phone") + "地址:" + about.get("dizhi") + "公司网址:" + about.get("gsurl")
                + "客服QQ:" + about.get("qq"), text(u, R.id.us_name) + text(u, R.id.us_phone) + text(u, R.id.us_address)
                + text(u, R.id.us_url) + text(u, R.id.us_qq));
    }

    @Test
    public void promotion() throws Exception {
        HomeActivity h = home("13800000001", "a123456").get();
        // Opening the bill tab changes the home_exit button's text to the promotion label.
        h.findViewById(R.id.home_ll_bill).performClick();
        assertEquals("推广", text(h, R.id.home_exit));
        Activity g = go(h, R.id.home_exit);
        assertEquals("邀请商户入驻", text(g, R.id.tg_title));
        assertEquals("每成功邀请一家商户入驻，奖励现金50元。", text(g, R.id.tg_con));
        assertEquals("http://www.belsabex.org/tg/xm1001.html", text(g, R.id.tg_url));
        ImageView pic = g.findViewById(R.id.tg_pic);
        // The picture arrives later, so the wait passes only once a bitmap in RGB_565 config is
        // set.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getConfig() == Bitmap.Config.RGB_565);
    }
}
