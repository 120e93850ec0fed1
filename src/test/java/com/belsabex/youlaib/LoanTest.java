/*
 * Drives the loan tab of merchant A's home screen under Robolectric against the backend server's
 * seeded state. It checks term picking, the loan records list, a loan application, today's
 * repayment summary and a recharge typed on the on-screen number keyboard. loanTab and today build
 * the starting screens the tests share. go returns a started screen only once one of its views has
 * text, so assertions do not race the asynchronous loads. records adds a loan to
 * BackendServer.state() partway through and clicks again to reload, so its later assertions depend
 * on that order of steps.
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belsabex.youlaib.activitys.ApplyRefundPlanActivity;
import com.belsabex.youlaib.activitys.LoanApplySuccessActivity;
import com.belsabex.youlaib.activitys.RefundPlanActivity;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.State;

public class LoanTest extends AppTestBase {

    /** Merchant A's home screen with the loan tab tapped, its page scroll drawn as the phone would. */
    private static Activity loanTab() throws Exception {
        Activity home = open(logIn(1, "13800000001", "a123456"));
        showTab(home, R.id.home_ll_loan);
        // The tab fills its terms asynchronously, so terms() and the other reads would see empty
        // text without this wait.
        waitFor(() -> text(home, R.id.loan_deadline).length() > 0);
        return home;
    }

    /** Clicks a view and shows the screen it starts, once the id's text is loaded. */
    private static Activity go(Object on, int id, int loaded) throws Exception {
        // Delegates to the inherited two-argument go, then polls the new screen, because its
        // content arrives after the screen starts.
        Activity a = go(on, id);
        waitFor(() -> text(a, loaded).length() > 0);
        return a;
    }

    /**
     * Joins the expected parts with spaces and compares them with deadline, money and interest in
     * that order, so one failure message shows all three values.
     */
    private static void terms(Activity a, String... want) {
        assertEquals(String.join(" ", want), text(a, R.id.loan_deadline) + " " + text(a, R.id.loan_money) + " " + text(a, R.id.loan_interest));
    }

    @Test
    public void termPicker() throws Exception {
        Activity home = loanTab();
        terms(home, "30天", "50000", "2.0%");
        // loan_count fills separately from the terms, so it needs its own wait.
        waitFor(() -> text(home, R.id.loan_count).length() > 0);
        // Merchant A's own loan: 600 is 30000 × 2.0%, and the count of 1 matches the single
        // repaying loan seen in records.
        assertEquals("30000 600 1", text(home, R.id.loan_mymoney) + " " + text(home, R.id.loan_myinterest) + " " + text(home, R.id.loan_count));
        home.findViewById(R.id.loan_deadline).performClick();
        // The term picker is shown as a PopupWindow, which the shadow application keeps as the
        // latest one.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        // The rows exist only after the popup's list is laid out; three terms are expected.
        waitFor(() -> list.getChildCount() == 3);
        // Picking position 1, the second term, must update all three fields and close the popup.
        list.performItemClick(list.getChildAt(1), 1, 1);
        terms(home, "60天", "80000", "3.0%");
        assertFalse(pop.isShowing());
    }

    @Test
    public void records() throws Exception {
        Activity home = loanTab();
        home.findViewById(R.id.loan_bill).performClick();
        ListView list = home.findViewById(R.id.loan_list);
        // Two seeded loans are shown: the first still raising funds, the second being repaid.
        waitFor(() -> list.getChildCount() == 2);
        View raising = list.getChildAt(0), seeded = list.getChildAt(1);
        assertEquals("筹款中 20000 8人", text(raising, R.id.recoard_state) + " " + text(raising, R.id.loan_bill_money) + " " + text(raising, R.id.loan_bill_people));
        assertEquals(12000, ((NumberProgressBar) raising.findViewById(R.id.loan_progress)).getProgress());
        assertEquals("还款中 30000", text(seeded, R.id.recoard_state) + " " + text(seeded, R.id.loan_bill_money));
        // Tapping the repaying loan opens its plan, where 30600 is the 30000 principal plus 600
        // interest.
        Activity plan = go(seeded, R.id.item_ll, R.id.refund_money);
        assertEquals(RefundPlanActivity.class, plan.getClass());
        assertEquals("30600", text(plan, R.id.refund_money));
        // A new loan comes first on reload, so the repaying loan's row is reused for the raising one.
        State.Loan added = new State.Loan();
        // Status "0" is what the list shows as 筹款中, as the check on the reused row confirms.
        added.id = "4003";
        added.bbid = "1001";
        added.amt = "1000";
        added.status = "0";
        BackendServer.state().loans.add(added);
        home.findViewById(R.id.loan_bill).performClick();
        waitFor(() -> list.getChildCount() == 3);
        // assertSame proves the ListView recycled the old row view, so the adapter must overwrite
        // the state text on reused rows.
        assertSame(seeded, list.getChildAt(1));
        assertEquals("筹款中", text(seeded, R.id.recoard_state));
        // Tapping either raising row must start no screen; only the repaying loan opens a plan.
        seeded.findViewById(R.id.item_ll).performClick();
        list.getChildAt(0).findViewById(R.id.item_ll).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void apply() throws Exception {
        Activity loan = go(loanTab(), R.id.loan_btn, R.id.my_loan_date);
        assertEquals("30天 2.0% 50000", text(loan, R.id.my_loan_date) + " " + text(loan, R.id.my_loan_rate) + " " + text(loan, R.id.my_loan_money));
        // Submitting with an empty amount is rejected by a toast before any screen starts.
        loan.findViewById(R.id.my_loan_apply).performClick();
        assertEquals("借款金额不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        type(loan, R.id.my_loan_amt, "1000");
        Activity plan = go(loan, R.id.my_loan_plan, R.id.refund_money);
        assertEquals(ApplyRefundPlanActivity.class, plan.getClass());
        // The plan for 1000 at the 2.0% term comes to 1020.
        assertEquals("1020", text(plan, R.id.refund_money));
        Activity done = go(loan, R.id.my_loan_apply, R.id.apply_jine);
        assertEquals(LoanApplySuccessActivity.class, done.getClass());
        assertEquals("1000 1000", text(done, R.id.apply_jine) + " " + text(done, R.id.apply_sshouk));
        // The two seeded loans plus this application make three.
        assertEquals(3, BackendServer.state().loans.size());
    }

    private static Activity today() throws Exception {
        Activity home = loanTab();
        // The today entry is tapped only after loan_today_red becomes visible.
        waitFor(() -> home.findViewById(R.id.loan_today_red).getVisibility() == View.VISIBLE);
        return go(home, R.id.loan_today_refunds, R.id.today_yue_money);
    }

    @Test
    public void todayRepayment() throws Exception {
        Activity today = today();
        ListView list = today.findViewById(R.id.today_list);
        waitFor(() -> list.getChildCount() == 1);
        // 1020 is due against a wallet of 800, so the low-balance notice is shown.
        assertEquals("1020 800 您当前账户余额不足，请及时充值。", text(today, R.id.today_money) + " "
                + text(today, R.id.today_yue_money) + " " + text(today, R.id.today_desc));
        // The single row splits the 1020 into 1000 capital and 20 interest.
        assertEquals("1000 20", text(list.getChildAt(0), R.id.today_item_capital) + " " + text(list.getChildAt(0), R.id.today_item_interest));
    }

    /** Taps the number keyboard's keys of these codes, touching each key's middle. */
    private static void tap(KeyboardView kv, int... codes) {
        // Each code is looked up in the keyboard's key list. Every key whose first code matches is
        // tapped, so a repeated code presses its key again.
        for (int code : codes) {
            for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
                if (k.codes[0] == code) {
                    // Key bounds are relative to the keyboard's content area, so the view's
                    // padding is added to reach the key's middle in view coordinates.
                    float x = k.x + k.width / 2f + kv.getPaddingLeft(), y = k.y + k.height / 2f + kv.getPaddingTop();
                    long t = SystemClock.uptimeMillis();
                    kv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    // The up event comes 50 ms after the down at the same point, which makes the
                    // pair a single tap.
                    kv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    @Test
    public void recharge() throws Exception {
        Activity pay = go(today(), R.id.today_charged);
        KeyboardView kv = pay.findViewById(R.id.keyboard_view);
        // 1 5 0, delete, left, 2, right, . 5, done
        tap(kv, 49, 53, 48, Keyboard.KEYCODE_DELETE, 57419, 50, 57421, 46, 53, Keyboard.KEYCODE_CANCEL);
        // Delete turns 150 into 15, the 2 lands before the 5 to give 125, and .5 is added once the
        // cursor is back at the end.
        assertEquals("125.5", text(pay, R.id.recharge_amt));
        // The done key hides the keyboard as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, kv.getVisibility());
        pay.findViewById(R.id.recharge_btn).performClick();
        waitFor(() -> text(pay, R.id.recharge_hint).length() > 0);
        // No WeChat app is present in the test environment, so payment stops at this hint.
        assertEquals("未安装微信，无法支付", text(pay, R.id.recharge_hint));
        State.Order o = BackendServer.state().orders.get(0);
        // The order is still recorded as merchant 1001's, for 125.5 with status "0", while the
        // wallet stays at its seeded 800.
        assertEquals("1001 125.5 0", o.bbid + " " + o.amt + " " + o.status);
        assertEquals("800", BackendServer.state().merchant("1001").wallet.toPlainString());
    }
}
