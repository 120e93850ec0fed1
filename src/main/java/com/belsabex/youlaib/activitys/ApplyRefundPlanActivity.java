/*
 * Shows the repayment plan for one item. initView reads id, amt and lilv from the intent and binds
 * the amount text, the list and the loading view. initData shows the loading view and posts the
 * three values as dktid, amt and lilv. A state "1" reply is parsed with gson into
 * ApplyRefundPlanBean; its data.sum fills the amount text and its data.list feeds the list.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.ApplyRefundPlanAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.ApplyRefundPlanBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundPlanActivity extends BaseActivity 
{
	private TextView refundMoneyText;
	private ListView refundPlanList;
	private ApplyRefundPlanAdapter adapter;
	private String refundId;
	private String amount;
	private String interestRate;
	private LinearLayout loadingView;
	
	@Override
	protected void initView() 
	{
		setContentView(R.layout.activity_refund_plan);
		Intent intent = getIntent();
		// Without an intent the three values stay null and are still put into params.
		if (intent != null) 
		{
			refundId = intent.getStringExtra("id");
			amount = intent.getStringExtra("amt");
			interestRate = intent.getStringExtra("lilv");
		}
		
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				ApplyRefundPlanActivity.this.finish();
				
			}
		});
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("还款计划");
		
		TextView add = (TextView)findViewById(R.id.add);
		add.setVisibility(View.GONE);
		
		refundMoneyText = (TextView)findViewById(R.id.refund_money);
		refundPlanList = (ListView) findViewById(R.id.refund_plan);
		loadingView = (LinearLayout) findViewById(R.id.loading);
	}

	@Override
	protected void initData() 
	{
		loadingView.setVisibility(View.VISIBLE);
		params.clear();
		params.put("dktid", refundId);
		params.put("amt", amount);
		params.put("lilv", interestRate);
		postRequest("https://www.merchant-service.example/dk/dk_jh.aspx", new Response.Listener() 
		{
			@Override
			public void onResponse(Object response) 
			{
				handleResponse((String)response);
			}

			public void handleResponse(String response) 
			{
				try 
				{
					// Hidden before parsing, so it disappears on every reply: a malformed reply
					// also shows a toast, and a state other than "1" shows nothing else.
					loadingView.setVisibility(View.GONE);
					JSONObject object = new JSONObject(response);
					String state = object.getString("state");
					if ("1".equals(state)) 
					{
						showRefundPlan(response);
					}
					
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, params);
		
	}

	private void showRefundPlan(String response) {
		ApplyRefundPlanBean applyRefundPlanBean = gson.fromJson(response, ApplyRefundPlanBean.class);
		refundMoneyText.setText(applyRefundPlanBean.data.sum);
		// The adapter is built on the first reply only; later replies call notifyDataSetChanged on
		// that same adapter.
		if (adapter == null) 
		{
			adapter = new ApplyRefundPlanAdapter(getApplicationContext(), applyRefundPlanBean.data.list);
			refundPlanList.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
}
