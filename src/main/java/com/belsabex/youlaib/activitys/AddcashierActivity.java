/*
 * Lists a store's cashiers. The add button opens AddOrEditCashierActivity with no extra, so that
 * screen starts in add mode. loadCashiers posts the stored bbid; a state "1" reply is parsed with
 * gson into CashierInfos and shown, and any other state shows the empty layout. The list is
 * requested from initView and again from onResume, so returning from the add screen refreshes it.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.CashierAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.CashierInfos;

import org.json.JSONException;
import org.json.JSONObject;

public class AddcashierActivity extends BaseActivity 
{
	@InjectView(R.id.back)
	ImageView back;
	@InjectView(R.id.cashier_list)
	ListView cashierList;
	@InjectView(R.id.add_cashier_ll)
	LinearLayout addCashierLl;
	@InjectView(R.id.add)
	Button add;
	
	private CashierInfos cashierInfos;

	@Override
	protected void initView() 
	{
		setContentView(R.layout.layout_add_cashier);
		ButterKnife.inject(this);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getApplicationContext(), AddOrEditCashierActivity.class);
				startActivity(intent);
				
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				AddcashierActivity.this.finish();
				
			}
		});
		loadCashiers();
	}
    /**
     * 加载店员列表
     */
	public void loadCashiers() 
	{
		params.clear();
		String bbid = preferences.getString("bbid", "");
		params.put("bbid", bbid);
		postRequest("https://www.merchant-service.example/b/get_dys.aspx", new Response.Listener()
		{
			@Override
			public void onResponse(Object response) 
			{
				handleResponse((String) response);	
			}

			public void handleResponse(String response) 
			{
				JSONObject object = null;
				try 
				{
					object = new JSONObject(response);
					String state = object.getString("state");
					if ("1".equals(state)) 
					{//状态成功 展示列表
						// The reply is parsed twice: org.json reads the state, then gson maps the
						// whole text.
						cashierInfos = gson.fromJson(response, CashierInfos.class);
						showCashierList();
					}else 
					{
						addCashierLl.setVisibility(View.VISIBLE);
						cashierList.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
            
		}, params);
		
	}

	private void showCashierList() 
	{
		// An empty list with state "1" changes no visibility, so whatever was shown before stays
		// on screen.
		if (cashierInfos.data.size() > 0) 
		{
			addCashierLl.setVisibility(View.INVISIBLE);
			cashierList.setVisibility(View.VISIBLE);
			bindAdapter();	
		}
	}

	private void bindAdapter() 
	{
		
		// A new adapter is built on every successful load; the old one is not updated.
		CashierAdapter adapter = new CashierAdapter(this, cashierInfos.data);
		cashierList.setAdapter(adapter);
		
	}

	@Override
	protected void initData() 
	{
	
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reloads so that changes made in AddOrEditCashierActivity appear on return; together with
		// the call in initView, the list can be requested twice when the screen first opens.
		loadCashiers();
	}

}
