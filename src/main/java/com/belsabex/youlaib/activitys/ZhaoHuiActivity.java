/*
 * First step of password recovery. The user enters an account, and verifyAccount posts it as
 * sname. A reply with state "1" whose data equals the entered account passes: it opens
 * SmsTestActivity with the account as the zh_phone extra and closes this screen. Any other parsed
 * reply toasts the server's data text and keeps the screen open.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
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

/**
 * 找回密码
 *
 */
public class ZhaoHuiActivity extends BaseActivity {
	private EditText accountInput;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_zhao_hui);
		ImageView backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView pageTitleView = (TextView) findViewById(R.id.title);
		pageTitleView.setText("密码找回");
		Button addView = (Button) findViewById(R.id.add);
		addView.setVisibility(View.GONE);
		accountInput = (EditText) findViewById(R.id.zh_account);
		Button nextButton = (Button) findViewById(R.id.zh_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = accountInput.getText().toString().trim();
				// The input is trimmed, so spaces alone are rejected before any request is made.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(), "账户不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					verifyAccount(phone);
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	// 密码找回
	private void verifyAccount(final String phone) {
		params.clear();
		params.put("sname", phone);
		postRequest("https://www.belsabex.org/b/get_phone_bb.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String state = json.getString("state");
							// data is read before state is checked, so a reply without it throws
							// and is only logged, with no toast.
							String data = json.getString("data");
							// 账户存在 :两种判断条件
							if ("1".equals(state) && phone.equals(data)) {
								Toast.makeText(getApplicationContext(), "验证通过",
										Toast.LENGTH_SHORT).show();
								// 跳转页面，传手机号码
								Intent intent = new Intent(
										getApplicationContext(),
										SmsTestActivity.class);
								// The verified account travels on as the zh_phone extra, and
								// finish removes this step from the back stack.
								intent.putExtra("zh_phone", phone);
								startActivity(intent);
								finish();
							} else if("-1".equals(response)){
								//用户错误提示
								Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);

	}
}
