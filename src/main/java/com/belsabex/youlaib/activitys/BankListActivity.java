/*
 * Shows a list of banks fetched from the server and hands the one the user taps back to the
 * calling screen. initView builds the header, hides the unused add button and styles the list, and
 * initData starts loadBankList. loadBankList posts with the inherited params and listener helper.
 * A response with state "1" goes to showBankList, which parses it with gson into BankInfos and
 * fills the list; any other outcome shows a toast. Tapping a row returns the bank's sname and
 * bankno through setResult and closes the screen.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.BankListAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.BankInfos;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity {

	/**
	 * Assigned in initView and read later by showBankList, so initView has to run before any
	 * response arrives.
	 */
	private ListView listView;
	/**
	 * Kept as a field so the item click listener can map a row position back to its bank entry.
	 */
	private BankInfos bankInfos;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_bank_list);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择银行");
		TextView add = (TextView) findViewById(R.id.add);
		add.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.bill_list);
		// A gray divider one pixel high separates the bank rows.
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void initData() {
		loadBankList();
	}

	private void loadBankList() {
		// params is shared inherited state, so clearing it keeps values from an earlier request
		// out of this one, which sends no body fields.
		params.clear();
		String url = "https://www.service.example/p/getbanks.aspx";
		postRequest(url, new Response.Listener<String>() {

			public void parseResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String state = jsonObject.getString("state");
					// Only state "1" fills the list; any other state, a non-JSON body or a missing
					// "state" key shows the same toast and leaves the list empty.
					if ("1".equals(state)) {
						// The whole raw body is passed on and parsed a second time by gson into
						// BankInfos.
						showBankList(response);
					} else {
						Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}
		}, params);

	}

	private void showBankList(String response) {
		bankInfos = gson.fromJson(response, BankInfos.class);
		BankListAdapter bankListAdapter = new BankListAdapter(
				getApplicationContext(), bankInfos.data);
		listView.setAdapter(bankListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter was built from bankInfos.data, so a row position indexes that same
				// list directly.
				BankInfos.DataEntity de = bankInfos.data.get(position);
				Intent intent = new Intent();
				intent.putExtra("sname", de.sname);
				intent.putExtra("bankno", de.bankno);
				// CertificationActivity reads the sname and bankno extras under request code 5. It
				// checks only the request code and a non-null intent, not this result code.
				setResult(0, intent);
				finish();
			}
		});

	}

}
