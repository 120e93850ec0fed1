/*
 * Shows today's repayment amount, the wallet balance and the repayment history. initView reads the
 * "isred" extra and binds the views; initData then sets the notice text from that extra and fires
 * two POSTs. Each POST is built by clearing the inherited params map and putting the stored bbid.
 * The amount reply fills the two text views, and the list reply is parsed with gson into
 * TodayListBean and fed to LoanTodayListAdapter.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.LoanTodayListAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.TodayListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.需要告诉用户钱要够，我会自动扣的。
 * 2.充值还款跳到充值
 *
 */
public class TodayShouldActivity extends BaseActivity {
	private TextView todayMoneyView;
	private TextView yueMoneyView;
	/**
	 * Holds the "isred" extra; it stays null when the extra is absent.
	 */
	private String isRed;
	// 第一条描述
	private TextView descView;
	private LoanTodayListAdapter adapter;
	// 还款记录列表
	private ListView listView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_today_should);
		if (getIntent() != null) {
			isRed = getIntent().getStringExtra("isred");
		}
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView pageTitleView = (TextView) findViewById(R.id.title);
		pageTitleView.setText("今日还款");
		TextView addView = (TextView) findViewById(R.id.add);
		addView.setVisibility(View.GONE);

		// 还款
		todayMoneyView = (TextView) findViewById(R.id.today_money);
		// 描述
		descView = (TextView) findViewById(R.id.today_desc);
		// 钱包
		yueMoneyView = (TextView) findViewById(R.id.today_yue_money);
		// 充值
		Button chargedBtn = (Button) findViewById(R.id.today_charged);
		// 列表
		listView = (ListView) findViewById(R.id.today_list);

		// Recharge opens RechargeMoneyActivity without closing this screen, so back returns here.
		chargedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						RechargeMoneyActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Only "1" gives the dark auto-deduction reminder; any other value, null included, shows
		// the orange low-balance warning.
		if ("1".equals(isRed)) {
			descView.setTextColor(Color.parseColor("#2e2e2e"));
			descView.setText("每日自动扣款，为了避免逾期，请确保资金充足。");
		} else {
			descView.setTextColor(Color.parseColor("#fd8108"));
			descView.setText("您当前账户余额不足，请及时充值。");
		}
		loadTodayAmount();
		loadRepaymentList();
	}

	// 还款记录
	private void loadRepaymentList() {
		params.clear();
		params.put("bbid", preferences.getString("bbid", ""));
		postRequest("https://www.belsabex.org/dk/dk_hklist.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String state = object.getString("state");
							// On state "1" the full response body is handed to showRepaymentList;
							// otherwise the server's data field is shown as a toast.
							if ("1".equals(state)) {
								showRepaymentList(response);
							} else {
								// 提示错误信息
								Toast.makeText(getApplicationContext(),
										object.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "网络不好哦~",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
	}

	// 还款记录填充
	private void showRepaymentList(String response) {
		TodayListBean bean = gson.fromJson(response, TodayListBean.class);
		// The adapter is created once, from the first parsed bean's data, and attached to the list
		// view.
		if (adapter == null) {
			adapter = new LoanTodayListAdapter(TodayShouldActivity.this,
					bean.data);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void loadTodayAmount() {
		params.clear();
		params.put("bbid", preferences.getString("bbid", ""));
		postRequest("https://www.belsabex.org/dk/dk_jinyu.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String state = object.getString("state");
							// Reads jin into the today amount and total into the wallet view; a
							// state other than "1" leaves both views unchanged with no message.
							if ("1".equals(state)) {
								JSONObject json = object.getJSONObject("data");
								// 今日还款
								todayMoneyView.setText(json.getString("jin"));
								// 钱包金额
								yueMoneyView.setText(json.getString("total"));
							}
						} catch (JSONException e) {
							// Any JSON error, including a missing jin or total, shows the generic
							// network toast.
							Toast.makeText(getApplicationContext(), "网络不好哦~",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
	}

}
