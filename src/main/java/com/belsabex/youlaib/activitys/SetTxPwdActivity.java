/*
 * Sets the password stored under "txpwd". A submit click runs validateInput, and only when the
 * password has at least six characters after trimming and its confirmation matches does it show
 * the loading view and call submitTxPwd. submitTxPwd posts the saved "bbid" with the
 * Coder-encrypted password. On state "1" the encrypted value is also saved locally, the home
 * screen's payee pager is refreshed and RESULT_OK goes back to the caller.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.Coder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTxPwdActivity extends BaseActivity {
    private ImageView backButton;
    private EditText pwdInput;
    private EditText pwdConfirmInput;
    private Button submitButton;
    private String password;
    private LinearLayout loadingView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_tx_pwd);
        backButton = (ImageView) findViewById(R.id.back);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("设置密码");
        TextView actionButton = (TextView) findViewById(R.id.add);
        actionButton.setVisibility(View.GONE);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        pwdInput = (EditText) findViewById(R.id.set_tx_pwd);
        pwdConfirmInput = (EditText) findViewById(R.id.set_tx_again);
        submitButton = (Button) findViewById(R.id.set_tx_btn);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    // The loading view is shown here and hidden in both the normal and the
                    // exception branch of the reply handler.
                    loadingView.setVisibility(View.VISIBLE);
                    submitTxPwd();
                }
            }
        });
    }

    private void submitTxPwd() {
        params.clear();
        // An empty string is sent when no "bbid" has been saved yet.
        params.put("bbid", preferences.getString("bbid", ""));
        params.put("txpwd", Coder.encrypt(password));
        postRequest("https://www.loanservice.example/b/settx_bb.aspx", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    // The loading view is hidden only after the body parses; the catch block hides
                    // it for replies that are not JSON.
                    loadingView.setVisibility(View.GONE);
                    String state = jsonData.getString("state");
                    // "data" is read before any state check, so a reply without it takes the catch
                    // path and shows the network toast even for a known state.
                    String message = jsonData.getString("data");
                    // These two states get a fixed network message instead of the server's text.
                    if ("-100".equals(state) || "-4".equals(state)) {
                        Toast.makeText(getApplicationContext(), "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(state)) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // The password is stored locally in its Coder-encrypted form, not as
                        // typed.
                        editor.putString("txpwd", Coder.encrypt(password));
                        editor.commit();
                        // This reaches the home screen through the static HomeActivity.instance,
                        // so this path needs that instance to be set.
                        HomeActivity.instance.getHomeFragment().getPayeePager().refresh();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    // Returns true when the input is invalid.
    private boolean validateInput() {
        // The result starts as invalid; only the last branch, reached after all four checks pass,
        // sets it to false.
        boolean resultOfValidation = true;
        password = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), "密码长度小于6位", Toast.LENGTH_SHORT).show();
        } else {
            String confirmPwd = pwdConfirmInput.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPwd)) {
                Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!password.equals(confirmPwd)) {
                Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            } else {
                resultOfValidation = false;
            }
        }
        return resultOfValidation;
    }
}
