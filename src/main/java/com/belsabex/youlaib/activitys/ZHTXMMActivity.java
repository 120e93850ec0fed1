/*
 * Resets the withdrawal password. initView binds the inputs and buttons and initData attaches
 * their listeners, so initData relies on initView having run first. The next button checks that
 * both trimmed inputs are non-empty and equal, then resetWithdrawPassword posts the stored sname
 * with the encrypted password. On state "1" the same encrypted value is also saved under txpwd in
 * preferences before the screen closes.
 */
package com.belsabex.youlaib.activitys;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回提现密码
 *
 */
public class ZHTXMMActivity extends BaseActivity {
	/**
	 * Bound in initView and given its listener in initData, like the other view fields here.
	 */
	private ImageView backButton;
	private EditText pwdInput;
	private EditText repeatPwdInput;
	private Button nextButton;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_zhtxmm);
		backButton = (ImageView) findViewById(R.id.back);
		TextView pageTitleView = (TextView) findViewById(R.id.title);
		pageTitleView.setText("密码设置");
		TextView addView = (TextView) findViewById(R.id.add);
		addView.setVisibility(View.GONE);
		pwdInput = (EditText) findViewById(R.id.zhtxmm_pwd);
		repeatPwdInput = (EditText) findViewById(R.id.zhtxmm_anginpwd);
		nextButton = (Button) findViewById(R.id.zhtxmm_next);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = pwdInput.getText().toString().trim();
				String repeatPassword = repeatPwdInput.getText().toString()
						.trim();
				if (TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(repeatPassword)) {
					Toast.makeText(getApplicationContext(), "密码设置不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (password.equals(repeatPassword)) {
						resetWithdrawPassword(password);
					} else {
						Toast.makeText(getApplicationContext(), "两次密码不一致",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	// 密码重置
	private void resetWithdrawPassword(final String password) {
		params.clear();
		// The user name comes from preferences, not from an extra; an empty string is sent if none
		// is stored.
		params.put("sname", preferences.getString("sname", ""));
		params.put("pwd", Coder.encrypt(password));
		postRequest("https://www.belsabex.org/b/zhtx_bb.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String state = json.getString("state");
							if ("1".equals(state)) {
								// sharePreferecnes重新存储
								editor.putString("txpwd",
										Coder.encrypt(password));
								editor.commit();
								Toast.makeText(getApplicationContext(), "找回提现密码成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// 用户名称不存在
								Toast.makeText(getApplicationContext(), "用户名不存在",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON shows the generic network toast and leaves the stored
							// txpwd untouched.
							Toast.makeText(getApplicationContext(), "网络不好哦~",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
	}

}
