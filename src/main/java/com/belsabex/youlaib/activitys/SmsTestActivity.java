/*
 * Confirms a phone number by SMS code before a password reset. The number comes from the launching
 * intent's "zh_phone" extra and is shown as plain text. The send control starts a 60-second
 * countdown and posts the number, keeping the returned code when "state" is "1". The next button
 * compares the typed code with the kept one; on a match it opens UpdataPwdActivity with the number
 * as "sname" and closes this screen. The countdown clears the kept code when it ends.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SmsTestActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private String smsCode;
    private TextView sendView;
    private TextView phoneView;
    private EditText smsInput;
    private TimeCount timeCount;
    private JSONObject smsData;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_sms_test);
        ImageView backView = (ImageView) findViewById(R.id.back);
        timeCount = new TimeCount(60000, 1000);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("找回密码");
        Button actionView = (Button) findViewById(R.id.add);
        actionView.setVisibility(View.GONE);
        // phoneView is looked up only in this branch; with no intent, phone stays null.
        if (getIntent() != null) {
            phoneView = (TextView) findViewById(R.id.zh_phone);
            phone = getIntent().getStringExtra("zh_phone");
            phoneView.setText(phone);
        }
        smsInput = (EditText) findViewById(R.id.zh_sms);
        sendView = (TextView) findViewById(R.id.zh_send);
        sendView.setOnClickListener(this);
        Button nextButton = (Button) findViewById(R.id.zh_yz);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zh_send:
                // There is no empty check here; whatever the intent supplied is posted.
                timeCount.start();
                sendSms(phone);
                break;
            case R.id.zh_yz:
                String code = smsInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // code is non-empty here, so this fails while smsCode is null, either before any
                // code arrives or after the countdown has cleared it.
                if(code.equals(smsCode)) {
                    Intent intent = new Intent(getApplicationContext(), UpdataPwdActivity.class);
                    intent.putExtra("sname", phone);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back from the
                    // reset screen skips the code step.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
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
                        smsData = jsonData.getJSONObject("data");
                        // Only the code is kept; unlike registration, the phone the server echoes
                        // is not compared with the input.
                        smsCode = smsData.getString("code");
                    } else {
                        // On failure, the reply's "data" text is shown as the toast.
                        String message = jsonData.getString("data");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendView.setText("重新发送");
            // After the code is cleared, a new send is needed before the next button can succeed.
            smsCode = null;
            sendView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendView.setClickable(false);
            // Integer division drops the remainder, so 30,700 ms left shows "30秒".
            sendView.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
