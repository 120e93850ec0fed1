/*
 * Final step of a password reset. The user name arrives in the "sname" extra, and the confirm
 * button checks that both trimmed inputs are non-empty and equal. resetPassword then posts the
 * name with the Coder.encrypt result of the password. On state "1" a success toast shows and the
 * activity finishes; any other state shows an error toast and keeps the screen open.
 */
package com.belsabex.youlaib.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.Coder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class UpdataPwdActivity extends BaseActivity {
	// 用户名
	private String userName;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_updatepwd);
		if (getIntent() != null) {
			userName = getIntent().getStringExtra("sname");
		}
		final EditText pwdInput = (EditText) findViewById(R.id.input_pwd);
		final EditText againInput = (EditText) findViewById(R.id.input_again);
		Button confirmBtn = (Button) findViewById(R.id.zh_confim);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = pwdInput.getText().toString().trim();
				String againPassword = againInput.getText().toString().trim();
				// Because the inputs are trimmed, input made only of spaces counts as empty.
				if (TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(againPassword)) {
					Toast.makeText(getApplicationContext(), "密码输入不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (password.equals(againPassword)) {
						resetPassword(againPassword);
					} else {
						Toast.makeText(getApplicationContext(), "两次密码输入不一致",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	private void resetPassword(String password) {
		params.clear();
		params.put("sname", userName);
		// Only the encrypted form of the password goes into the request.
		params.put("pwd", Coder.encrypt(password));
		postRequest("https://www.belsabex.org/b/zhpwd_bb.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String state = json.getString("state");
							if ("1".equals(state)) {
								// 密码重置成功
								Toast.makeText(getApplicationContext(), "密码重置成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// 出现问题，网络异常
								Toast.makeText(getApplicationContext(), "网络与问题哦~",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the user sees no message and the
							// screen stays open.
							e.printStackTrace();
						}
					}
				}, params);

	}
}
