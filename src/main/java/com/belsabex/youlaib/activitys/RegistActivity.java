/*
 * Registers an account in two steps. The get-code button starts a 60-second countdown and posts
 * the phone number; a "state" of "1" stores the returned code and the phone the server echoes. The
 * register button checks the stored project id, every field, the code, the phone and the password
 * pair, and only then posts the project id, the phone and the Coder-encrypted password. On success
 * the returned "data" is saved as "bbid" and the screen closes. The countdown clears the stored
 * code when it ends, so a code is accepted only within that minute.
 */
package com.belsabex.youlaib.activitys;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.Coder;
import com.belsabex.youlaib.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private String smsCode;
    private Button getSmsButton;
    private EditText phoneInput;
    private EditText smsInput;
    private EditText pwdInput;
    private EditText pwdConfirmInput;
    private TimeCount timeCount;
    private String password;
    /**
     * Holds the "data" object of the last successful code reply; only its "code" and "phone" are
     * read.
     */
    private JSONObject smsData;
    private String projectId;
    /**
     * The phone the server returned with the code. Registration is refused when the current input
     * differs from it, so a code cannot be used for a number other than the one it was sent to.
     */
    private String verifiedPhone;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_regist);
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("注册");
        Button actionView = (Button) findViewById(R.id.add);
        actionView.setVisibility(View.GONE);
        // 60000 ms in total with a tick every 1000 ms gives a one-minute resend lock, and the
        // label changes once per second.
        timeCount = new TimeCount(60000, 1000);
        phoneInput = (EditText) findViewById(R.id.regist_phone);
        smsInput = (EditText) findViewById(R.id.regist_sms);
        pwdInput = (EditText) findViewById(R.id.regist_inputpwd);
        pwdConfirmInput = (EditText) findViewById(R.id.regist_pwd_confirm);
        getSmsButton = (Button) findViewById(R.id.regist_getsms);
        getSmsButton.setOnClickListener(this);
        Button registButton = (Button) findViewById(R.id.regist_btn);
        registButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_getsms:
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request and runs to the end whatever the
                    // reply is, so the button stays locked for the full minute even when sending
                    // fails.
                    timeCount.start();
                    sendSms(phone);
                }
                break;
            case R.id.regist_btn:
                // The project id is read from preferences under "xmid"; a missing key gives an
                // empty string, which stops registration before any field is read.
                projectId = preferences.getString("xmid", "");
                if (TextUtils.isEmpty(projectId)) {
                    Toast.makeText(getApplicationContext(), "您还没有获取项目ID", Toast.LENGTH_SHORT).show();
                    break;
                }
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                String code = smsInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                password = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                String confirmPwd = pwdConfirmInput.getText().toString().trim();
                if (TextUtils.isEmpty(confirmPwd)) {
                    Toast.makeText(getApplicationContext(),"确认密码不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                // code is non-empty here, so this check fails while smsCode is null, meaning no
                // code has arrived yet or the countdown has already cleared it.
                if (!code.equals(smsCode)) {
                    Toast.makeText(getApplicationContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // TextUtils.equals accepts a null verifiedPhone; with a non-empty phone that case
                // just fails the check.
                if(!TextUtils.equals(phone, verifiedPhone)) {
                    Toast.makeText(getApplicationContext(), "注册手机号有改动，请重新注册", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The password pair is compared last, after both code-related checks have passed.
                if(!password.equals(confirmPwd)) {
                    Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                submitRegister();
                break;
            default:
                break;
        }
    }

    private void submitRegister() {
        params.clear();
        params.put("xmid", projectId);
        params.put("sname", phone);
        // Only the password goes through Coder.encrypt; the project id and the phone are sent
        // unchanged.
        params.put("pwd", Coder.encrypt(password));
        postRequest("https://www.loanservice.example/b/bb_zhuce.aspx", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    String state = jsonData.getString("state");
                    // "data" is read before the state is checked, so a reply without it goes to
                    // the catch block, and the user sees nothing.
                    String message = jsonData.getString("data");
                    if(RegistActivity.this.showRegisterResult(state, message)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // The server's "data" string is kept under "bbid", the key that
                        // SetTxPwdActivity reads and sends with the transaction password.
                        editor.putString("bbid", message);
                        editor.commit();
                        RegistActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
    private boolean showRegisterResult(String state, String serverMessage) {
        // Returns true only for state "1"; any other state shows the server's message text as the
        // toast.
        boolean result = false;
        if ("1".equals(state)) {
            UIUtils.showToast("恭喜您，注册成功");
            result = true;
        } else {
            UIUtils.showToast(serverMessage);
        }
        return result;
    }

    private void sendSms(String phone) {
        params.clear();
        params.put("phone", phone);
        postRequest("https://www.loanservice.example/b/sms.aspx", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    String state = jsonData.getString("state");
                    if ("1".equals(state)) {
                        // smsData, the code and the phone are assigned in that order. A missing
                        // field throws, is only printed, and skips every assignment after it.
                        smsData = jsonData.getJSONObject("data");
                        smsCode = smsData.getString("code");
                        verifiedPhone = smsData.getString("phone");
                    } else {
                        String message = jsonData.getString("data");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Drives the get-code button: it is disabled with a seconds label while the timer runs and
     * enabled again at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getSmsButton.setText("重新发送");
            // After the code is cleared, every registration attempt fails the code check until a
            // new code arrives.
            smsCode = null;
            getSmsButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getSmsButton.setClickable(false);
            // Integer division drops the remainder, so 59,400 ms left shows "59秒".
            getSmsButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
