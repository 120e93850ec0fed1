/*
 * Robolectric tests of the merchant and clerk home screens: editing the shop check, the side menu,
 * logout and push taps, the bill list grouped by day with pull-to-load-more, day totals, and the
 * clerk's confirm and end-of-list cases. Helpers log in, name the next started screen, fire a
 * notification-opened broadcast, drag a view with one down, one move and one up event, and render
 * a bill row as "day phone confirmer". Expected values come from the seeded backend, whose bills
 * carry a day relative to today.
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import com.belsabex.youlaib.receiver.PushReceiver;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

public class HomeAndBillsTest extends AppTestBase {

    private static Activity home() throws Exception {
        return open(logIn(1, "13800000001", "a123456"));
    }

    private static String started() {
        // Keeps only the part after the last dot, e.g. ".activitys.HomeActivity" gives
        // "HomeActivity".
        return nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The screen a push tap opens. */
    private static String pushTap() {
        // The receiver is called directly with a notification-opened intent; the screen it starts
        // depends on login state, as menuLogoutAndPush shows.
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        return started();
    }

    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // A single move from from to to: with 300 to 100 the finger rises 200 px, which
        // PullToRefreshLayout halves into a 100 px upward pull.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Row i of a bill list: day header (or "-"), phone, confirmer. */
    private static String row(ListView list, int i) {
        View r = list.getAdapter().getView(i, null, list);
        // A row shows its date header only when it starts a new day; other rows give "-".
        String day = r.findViewById(R.id.bill_date_ll).getVisibility() == View.VISIBLE ? text(r, R.id.bill_list_date) : "-";
        return day + " " + text(r, R.id.bill_list_item_phone) + " " + text(r, R.id.bill_list_item_name);
    }

    /** Live Volley network dispatcher threads. */
    private static long dispatchers() {
        // Counts threads that are Volley NetworkDispatcher instances, which grow when a new
        // request queue is started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void shopCheck() throws Exception {
        Activity check = open(logIn(1, "13800000002", "b123456"));
        EditText name = check.findViewById(R.id.check_shopname);
        waitFor(() -> name.length() > 0);
        View edit = check.findViewById(R.id.check_update);
        // Clicks on check_update alternate between starting an edit and saving it, and the
        // sequence below relies on that order.
        edit.performClick();
        name.setText("");
        edit.performClick();
        waitFor(() -> "商家名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("果然鲜");
        type(check, R.id.check_zk, "8.5");
        edit.performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        edit.performClick();
        // A discount of 11 ends in the network-error toast rather than success, and both buttons
        // must be usable again afterwards.
        type(check, R.id.check_zk, "11");
        edit.performClick();
        waitFor(() -> "网络不好哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isEnabled() && check.findViewById(R.id.check_confirm).isEnabled());
        check.findViewById(R.id.check_confirm).performClick();
        // Confirming the dialog finishes the check screen and starts home, which must show the
        // name and the 8.5 discount saved earlier.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(check::isFinishing);
        Activity home = open(nextStarted());
        waitFor(() -> text(home, R.id.username).length() > 0);
        assertEquals("果然鲜 8.5折", text(home, R.id.username) + " " + text(home, R.id.menu_zk));
    }

    @Test
    public void menuLogoutAndPush() throws Exception {
        Activity home = home();
        View menu = home.findViewById(R.id.home_menu_ll);
        waitFor(() -> text(home, R.id.username).equals("悦客小馆"));
        // Renaming in the backend and then opening the menu shows that each opening reloads the
        // shop info.
        BackendServer.state().merchants.get("1001").shopname = "悦客新馆";
        home.findViewById(R.id.home_img).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        waitFor(() -> text(home, R.id.username).equals("悦客新馆"));
        // Back closes the open menu instead of leaving the screen.
        home.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        // While logged in, a push tap opens HomeActivity; after logout the same tap opens
        // SplashActivity.
        assertEquals("HomeActivity", pushTap());
        home.findViewById(R.id.home_img).performClick();
        home.findViewById(R.id.btn_exit).performClick();
        find(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_btn1).performClick();
        assertEquals("LoginHomeActivity", started());
        assertFalse(prefs().getBoolean("islogin", true));
        assertTrue(JPushInterface.stopped && home.isFinishing());
        assertEquals("SplashActivity", pushTap());
    }

    @Test
    public void billsByDay() throws Exception {
        Activity home = home();
        ListView list = home.findViewById(R.id.bill_list);
        // The three rows are the first page of bills.
        waitFor(() -> list.getCount() == 3);
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals(today + " 186****2231 ", row(list, 0));
        assertEquals("- 139****0456 李娜", row(list, 2));
        // Advances the clock a second so that any pending 500 ms reset in PullToRefreshLayout has
        // run; drags are ignored until its state is IDLE again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long threads = dispatchers();
        // The upward drag passes the list's end and loads the next page, which holds yesterday's
        // two bills.
        drag(home.findViewById(R.id.refresh_view), 300, 100);
        waitFor(() -> list.getCount() == 5);
        assertEquals(threads, dispatchers()); // the new page's adapter starts no queue of its own
        assertEquals(yesterday + " 133****9012 李娜", row(list, 3));
        assertEquals("- 150****3344 张伟", row(list, 4));
    }

    @Test
    public void dayTotals() throws Exception {
        Activity home = home();
        home.findViewById(R.id.home_ll_total).performClick();
        waitFor(() -> text(home, R.id.total_ci).equals("3"));
        // Today's seeded bills give 3 payments totalling 156.5元.
        assertEquals("156.5元 28", text(home, R.id.total_total) + " " + text(home, R.id.risenumberview));
        LocalDate d = LocalDate.now().minusDays(1);
        ((DatePicker) home.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        waitFor(() -> text(home, R.id.total_ci).equals("2"));
        assertEquals("220元 220", text(home, R.id.total_total) + " " + text(home, R.id.risenumberview));
    }

    @Test
    public void clerkHome() throws Exception {
        Activity home = open(logIn(2, "13900000001", "c123456"));
        assertEquals("HomeClerkActivity", home.getClass().getSimpleName());
        ListView list = home.findViewById(R.id.bill_list);
        // getChildCount counts rows laid out, so this waits until all three are on screen, not
        // just loaded.
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.bill_list_item_btn).performClick();
        waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
        // After confirming, row 0 names the clerk as its confirmer.
        assertEquals(LocalDate.now() + " 186****2231 李娜", row(list, 0));
        BackendServer.state().bills.removeIf(b -> b.day < 0); // no page after today's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup refresh = home.findViewById(R.id.refresh_view);
        drag(refresh, 300, 100);
        // With nothing older, the load-more ends in the no-more-data toast.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Child 2 is the footer, added after the header; it still reads as a successful load.
        assertEquals("加载成功", ((TextView) refresh.getChildAt(2)).getText().toString());
        assertEquals("HomeClerkActivity", pushTap());
    }
}
