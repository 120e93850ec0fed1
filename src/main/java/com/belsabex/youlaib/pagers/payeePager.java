/*
 * Runs the withdrawal screen. initData reads the verification state ("isok") and the stored
 * withdrawal password from preferences. Unless the state is "3" and a password exists, it hides
 * the form and shows a dialog that leads to certification or password setup; otherwise it fills in
 * the card tail and the balance hint. A tap on submit runs checkInput, which returns true when the
 * input is invalid, and then submitWithdraw. A success response lowers the cached balance and
 * opens the withdrawal records. createView must run before initData because initData uses the
 * views it finds.
 */
package com.belsabex.youlaib.pagers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.CertificationActivity;
import com.belsabex.youlaib.activitys.DrawMoneyRecordActivity;
import com.belsabex.youlaib.activitys.SetTxPwdActivity;
import com.belsabex.youlaib.base.BasePager;
import com.belsabex.youlaib.utils.Coder;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class payeePager extends BasePager implements View.OnClickListener {

    /**
     * Decimal places that decimalFilter allows after the dot.
     */
    private static final int MAX_DECIMALS = 2;
    private EditText moneyEdit;
    private EditText pwdEdit;
    private LinearLayout loadingView;
    /**
     * amount and password are written by checkInput and read by submitWithdraw, so a submit always
     * follows a fresh check.
     */
    private String amount;
    private String password;
    /**
     * Set only in initData's ready branch and read by updateBalance, which also writes the reduced
     * value back into it.
     */
    private String balance;
    private String authState;
    private TextView cardText;
    private AlertDialog dialog;
    /**
     * Selects the password-setup dialog. initData sets it when no password is stored, and either
     * password-dialog button clears it again.
     */
    private boolean needPwdSetup = false;
    private LinearLayout drawLayout;

    public payeePager(Context context) {
        super(context);
    }

    @Override
    public View createView() {

        rootView = View.inflate(context, R.layout.layout_tixian, null);

        drawLayout = (LinearLayout)rootView.findViewById(R.id.ll_drawmoney);
        cardText = (TextView) rootView.findViewById(R.id.tx_card);
        moneyEdit = (EditText) rootView.findViewById(R.id.tx_money);
        pwdEdit = (EditText) rootView.findViewById(R.id.tx_pwd);

        Button submitBtn = (Button) rootView.findViewById(R.id.tx_btn);
        submitBtn.setOnClickListener(this);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading);

        return rootView;
    }

    @Override
    public void initData() {

        // setFilters replaces the whole filter array, so running initData again does not stack
        // copies of the filter.
        moneyEdit.setFilters(new InputFilter[]{decimalFilter});

        //提现密码
        String passwordTx = preferences.getString("txpwd", "");
        //用户是否实名认证
        authState = preferences.getString("isok", "");
        // The verification state is checked first. A user who is not verified and also has no
        // password sees only the verification dialog, and an empty "isok" counts as not verified.
        if (!TextUtils.equals("3", authState)) {
            drawLayout.setVisibility(View.INVISIBLE);
            showAuthDialog();
        } else if ("".equals(passwordTx)) {
            drawLayout.setVisibility(View.INVISIBLE);
            needPwdSetup = true;
            showAuthDialog();
        } else {
            drawLayout.setVisibility(View.VISIBLE);
            String cardNumber = preferences.getString("bankcard", "");
            balance = preferences.getString("tixian", "");

            // Only numbers longer than four characters get a tail. For "123456789", "6789" is
            // shown and also saved as "bankcardSub"; a number of four characters or fewer leaves
            // cardText unchanged.
            if (cardNumber.length() > 4){
                String subCard = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                editor.putString("bankcardSub", subCard);
                editor.commit();
                cardText.setText(preferences.getString("bankname", "") + "(" + subCard + ")");
            }
            moneyEdit.setHint("当前可转出金额" + balance + "元");
        }
    }

    /**
     * 显示对话框
     */
    private void showAuthDialog() {

        // show() is called before setContentView so that the custom layout replaces the content
        // the AlertDialog installs when it is shown.
        dialog = new AlertDialog.Builder(context).create();
        // Back and outside taps cannot close it, so only the buttons wired below dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_mydialog);

        TextView authTitle = (TextView) window.findViewById(R.id.dialog_title);
        TextView authMsg = (TextView) window.findViewById(R.id.dialog_message);
        TextView btn1 = (TextView) window.findViewById(R.id.dialog_btn1);
        TextView btn2 = (TextView) window.findViewById(R.id.dialog_btn2);
        View sep = window.findViewById(R.id.dialog_view);

        authTitle.setTextColor(Color.BLACK);
        authMsg.setTextColor(Color.BLACK);
        authTitle.setText("提示");

        // There are three variants: state "1" (pending) gets a single button, any other state that
        // is not "3" gets the certification button, and the password case gets set/cancel.
        if (!needPwdSetup) {
            //审核中
            if ("1".equals(authState)) {
                authMsg.setText("实名认证,正在审核中，请耐心等待");
                // Hiding the separator and the first button leaves only btn2 in view.
                sep.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);

                btn2.setText("知道了");
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {       //审核失败、未实名认证
                if ("2".equals(authState)) {
                    authMsg.setText("审核失败，请重新审核");
                } else {
                    authMsg.setText("您还没有实名认证");
                }

                btn1.setText("实名认证");
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent certIntent = new Intent(context, CertificationActivity.class);
                        context.startActivity(certIntent);
                        dialog.dismiss();
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            authMsg.setText("请先设置提现密码");
            btn1.setText("设置");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SetTxPwdActivity.class);
                    context.startActivity(intent);
                    // The flag is cleared so that a later dialog, unless initData sets the flag
                    // again, shows the verification variant.
                    needPwdSetup = false;
                    dialog.dismiss();
                }
            });
            btn2.setText("取消");
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needPwdSetup = false;
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_btn:
                // checkInput returns true for bad input, so the request is sent only when it
                // returns false.
                if (!checkInput()) {
                    loadingView.setVisibility(View.VISIBLE);
                    submitWithdraw();
                }
                break;
        }
    }

    /**
     * 提交提现申请
     */
    private void submitWithdraw() {

        // params is the shared map from BasePager; clearing it drops keys left over from any
        // earlier request.
        params.clear();

        params.put("usertype", "3");
        params.put("userid", preferences.getString("bbid", ""));
        params.put("amt", amount);
        // The entered password is sent only after passing through Coder.encrypt.
        params.put("txpwd", Coder.encrypt(password));

        postRequest("https://api.service.example/p/tx_tijiao.aspx", new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            /** 处理提现结果
             */
            public void handleResponse(String response) {
                System.out.println(response);

                try {

                    JSONObject object = new JSONObject(response);
                    String state = object.getString("state");
                    // "data" is read before any branch, so a response that lacks it, even one with
                    // state "1", ends in the catch block with the network toast.
                    String data = object.getString("data");
                    // The loading view is hidden on every parsed response, and the catch block
                    // hides it too, so it never stays up after a reply arrives.
                    loadingView.setVisibility(View.GONE);

                    if ("1".equals(state)) {        //提现成功
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                        authState = "1";
                        updateBalance();
                        Intent intent = new Intent(context, DrawMoneyRecordActivity.class);
                        context.startActivity(intent);
                    } else if ("-5".equals(state) || "-100".equals(state)) {
                        Toast.makeText(context, "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {    //提现失败
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context, "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        }, params);
    }

    /**
     * 更新余额
     */
    private void updateBalance() {
        // The subtraction is done in BigDecimal to avoid binary rounding: "10.1" minus "0.3" gives
        // exactly 9.8, which is stored and shown as "9.8".
        BigDecimal balanceDecimal = new BigDecimal(balance);
        BigDecimal amountDecimal = new BigDecimal(amount);
        double newBalance = balanceDecimal.subtract(amountDecimal).doubleValue();
        balance = String.valueOf(newBalance);
        moneyEdit.setHint("当前可转出金额" + newBalance + "元");

        // The cached "tixian" is updated so that checkInput's balance checks see the reduced
        // amount on the next submit.
        editor.putString("tixian", String.valueOf(newBalance));
        editor.commit();
    }

    /**
     * 验证提现信息
     *
     * @return 输入有误时为 true
     */
    public boolean checkInput() {

        // It starts as invalid, and only the path where every check passes sets it to false.
        boolean invalid = true;

        amount = moneyEdit.getText().toString().trim();

        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(context, "提现金额不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(".", amount)) {
            Toast.makeText(context, "提现金额不正确", Toast.LENGTH_SHORT).show();
        } else {
            password = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, "提现密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("0", preferences.getString("tixian", ""))) {
                Toast.makeText(context, "暂无收益，无法提现", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("1", preferences.getString("tixian", ""))) {
                Toast.makeText(context, "手续费不足，无法提现", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The amount is compared with the cached preference, not the balance field.
                    // For example, "50" against "30.5" gives 余额不足. An empty or non-numeric cache
                    // value throws and shows the network message.
                    if (Float.parseFloat(amount) > Float.parseFloat(preferences.getString("tixian", ""))) {
                        Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                        return invalid;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
                    return invalid;
                }
                invalid = false;
            }
        }
        return invalid;
    }

    /**
     * Makes the form visible first; initData may then hide it again if the checks still fail.
     */
    public void refresh() {
        drawLayout.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * Returning null keeps the typed text unchanged; a non-null result replaces it with that
     * shortened text.
     */
    InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            // An empty source, as when deleting, is always accepted.
            if (!"".equals(source.toString())) {
                String destText = dest.toString();
                String[] parts = destText.split("\\.");
                if (parts.length > 1 && dstart > destText.indexOf('.')) {
                    // Only an insert after the dot is limited. For dest "12.34", typing "5" there
                    // gives 2 + 1 - 2 = 1, so the insert shrinks to nothing. For "12.3" it gives
                    // 0, and the digit is accepted. "12." splits into one part, so it has no limit.
                    int decimals = parts[1].length() + 1 - MAX_DECIMALS;
                    if (decimals > 0) {
                        // Cuts "decimals" characters off the end of the inserted text.
                        result = source.subSequence(start, end - decimals);
                    }
                }
            }
            return result;
        }
    };

}
