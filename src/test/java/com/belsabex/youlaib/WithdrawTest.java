/*
 * Tests withdrawing from merchant A's balance, both on the home withdraw tab and on the screen
 * reached through the menu's more page. It also covers setting and resetting the withdrawal
 * password, the tab's verification dialogs and its amount and password checks. The home field is
 * set by home(), which tab() and more() both need first. withdraw() withdraws 80.5 from the seeded
 * 2680.5, then checks the hint and the server balance, which must both show 2600.
 */
package com.belsabex.youlaib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsabex.youlaib.activitys.CertificationActivity;
import com.belsabex.youlaib.activitys.DrawMoneyRecordActivity;
import com.belsabex.youlaib.activitys.HomeActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.State;

public class WithdrawTest extends AppTestBase {
    /**
     * Set by home() and used by tab() and more().
     */
    private HomeActivity home;

    private static State.Merchant merchantA() {
        return BackendServer.state().merchant("1001");
    }

    private static String hint(Object on) {
        // The amount field's hint shows the amount that can be withdrawn.
        return ((EditText) find(on, R.id.tx_money)).getHint().toString();
    }

    private static Dialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps "设置" in the no-password dialog; returns the SetTxPwdActivity it asks for. */
    private static Intent askPassword() {
        assertEquals("请先设置提现密码", text(dialog(), R.id.dialog_message));
        dialog().findViewById(R.id.dialog_btn1).performClick();
        return nextStarted();
    }

    /** Merchant A on the home screen once the menu has saved its data. */
    private void home() throws Exception {
        home = open(logIn(1, "13800000001", "a123456"));
        // Later steps read what the menu saved, so they wait for the "isok" key.
        waitFor(() -> prefs().contains("isok"));
    }

    /** The withdraw tab, its page scroll drawn as the phone would. */
    private View tab() throws Exception {
        home();
        showTab(home, R.id.home_ll_pyee);
        // The payee pager's root view holds the withdraw form.
        return home.getHomeFragment().getPayeePager().getRootView();
    }

    private Activity more(int row) throws Exception {
        // The menu opens from home_img; more leads to the screen behind the given row.
        home.findViewById(R.id.home_img).performClick();
        return go(go(home, R.id.menu_more), row);
    }

    private static void setPassword(Activity set, String pwd) {
        type(set, R.id.set_tx_pwd, pwd);
        type(set, R.id.set_tx_again, pwd);
        set.findViewById(R.id.set_tx_btn).performClick();
    }

    private static void submit(Object on, String amt, String pwd) {
        type(on, R.id.tx_money, amt);
        type(on, R.id.tx_pwd, pwd);
        find(on, R.id.tx_btn).performClick();
    }

    /** Withdraws 80.5 of A's 2680.5; returns the records screen it opens. */
    private static Intent withdraw(Object on, String pwd) throws Exception {
        submit(on, "80.5", pwd);
        // A one-slot array lets the polling lambda keep the Intent it found.
        Intent[] next = {null};
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(DrawMoneyRecordActivity.class.getName(), next[0].getComponent().getClassName());
        // 2680.5 − 80.5 = 2600.0, shown in the hint.
        assertEquals("当前可转出金额2600.0元", hint(on));
        assertEquals(0, merchantA().balance.compareTo(new BigDecimal(2600)));
        return next[0];
    }

    @Test
    public void tabWithdraws() throws Exception {
        View tab = tab();
        assertEquals("中国工商银行(3334)", text(tab, R.id.tx_card));
        // 2680.51 is 0.01 more than the balance, so the app refuses it.
        submit(tab, "2680.51", "123456");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        ListView list = open(withdraw(tab, "123456")).findViewById(R.id.record_list);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("本月", text(row, R.id.record_type));
        assertEquals("80.5", text(row, R.id.record_money));
        assertEquals("处理中", text(row, R.id.record_state));
        // A second withdrawal starts from the balance the first one left.
        submit(tab, "100", "123456");
        waitFor(() -> nextStarted() != null);
        // 2600 − 100 = 2500, in both the hint and the saved "tixian" value.
        assertEquals("当前可转出金额2500.0元 2500.0", hint(tab) + " " + prefs().getString("tixian", ""));
        assertEquals(0, merchantA().balance.compareTo(new BigDecimal(2500)));
    }

    @Test
    public void screenWithdraws() throws Exception {
        home();
        Activity draw = more(R.id.more_draw_money);
        draw.findViewById(R.id.add).performClick();
        assertEquals(DrawMoneyRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
        withdraw(draw, "123456");
        // The withdraw screen closes itself after a withdrawal.
        assertEquals(true, draw.isFinishing());
    }

    @Test
    public void setPasswordShowsForm() throws Exception {
        // An empty password on the server makes the app ask for one to be set first.
        merchantA().txpwd = "";
        View tab = tab();
        Activity set = open(askPassword());
        setPassword(set, "65432");
        // Five digits are refused; at least six are needed.
        assertEquals("密码长度小于6位", ShadowToast.getTextOfLatestToast());
        setPassword(set, "654321");
        waitFor(set::isFinishing);
        // Once the password is set, the tab shows the form with the full balance.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_drawmoney).getVisibility());
        assertEquals("当前可转出金额2680.5元", hint(tab));
    }

    @Test
    public void screenSetPasswordWithdraws() throws Exception {
        merchantA().txpwd = "";
        home();
        Activity draw = more(R.id.more_draw_money);
        Intent asked = askPassword();
        Activity set = open(asked);
        setPassword(set, "654321");
        waitFor(set::isFinishing);
        // The password screen's result is handed to the withdraw screen as its activity result,
        // which must close the dialog.
        shadowOf(draw).receiveResult(asked, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals(false, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        withdraw(draw, "654321");
    }

    @Test
    public void resetPasswordWithdraws() throws Exception {
        View tab = tab();
        Activity reset = more(R.id.more_tx_pwd);
        type(reset, R.id.zhtxmm_pwd, "888888");
        type(reset, R.id.zhtxmm_anginpwd, "888888");
        reset.findViewById(R.id.zhtxmm_next).performClick();
        waitFor(reset::isFinishing);
        withdraw(tab, "888888");
    }

    @Test
    public void tabDialogs() throws Exception {
        // "0" means not yet verified, so the form stays hidden and the dialog offers
        // certification.
        merchantA().isok = "0";
        assertEquals(View.INVISIBLE, tab().findViewById(R.id.ll_drawmoney).getVisibility());
        assertEquals("您还没有实名认证", text(dialog(), R.id.dialog_message));
        dialog().findViewById(R.id.dialog_btn1).performClick();
        assertEquals(CertificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        merchantA().isok = "1";
        // tab() logs in again, so it reloads the changed state, now "1": under review.
        assertEquals(View.INVISIBLE, tab().findViewById(R.id.ll_drawmoney).getVisibility());
        assertEquals("实名认证,正在审核中，请耐心等待", text(dialog(), R.id.dialog_message));
        assertEquals(View.GONE, dialog().findViewById(R.id.dialog_btn1).getVisibility());
        assertEquals("知道了", text(dialog(), R.id.dialog_btn2));
    }

    @Test
    public void tabAmountRules() throws Exception {
        View tab = tab();
        EditText money = tab.findViewById(R.id.tx_money);
        // The field keeps at most two decimals: 12.34 is accepted and the 5 is dropped.
        money.setText("12.3");
        money.append("4");
        money.append("5");
        assertEquals("12.34", money.getText().toString());
        // Each case gives amount, password and the expected toast: empty amount, a lone dot, empty
        // password and a wrong password.
        String[][] cases = {{"", "1", "提现金额不能为空"}, {".", "1", "提现金额不正确"}, {"5", "", "提现密码不能为空"},
                {"5", "111111", "提现密码错误"}};
        for (String[] c : cases) {
            submit(tab, c[0], c[1]);
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        merchantA().balance = BigDecimal.ZERO;
        // Tapping home_img reloads the menu data, which saves the zero balance as "tixian".
        home.findViewById(R.id.home_img).performClick();
        waitFor(() -> "0".equals(prefs().getString("tixian", "")));
        submit(tab, "5", "123456");
        // With nothing to withdraw, the amount is refused before the password is checked.
        assertEquals("暂无收益，无法提现", ShadowToast.getTextOfLatestToast());
    }
}
