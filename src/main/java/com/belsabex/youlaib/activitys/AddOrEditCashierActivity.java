/*
 * One form serves both adding and editing a cashier. A "cashier" parcelable extra turns on edit
 * mode and prefills the fields. The confirm button copies the trimmed inputs into name, phone and
 * pwd, then calls updateCashier or addCashier, which read those fields. Both requests go through
 * the base class's params map and postRequest, and the screen closes from their reply handlers.
 */
package com.belsabex.youlaib.activitys;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.CashierInfos;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditCashierActivity extends BaseActivity 
{
	@InjectView(R.id.addcashier_confirm)
	Button addcashierConfirm;
	@InjectView(R.id.addcashier_name)
	EditText addcashierName;
	@InjectView(R.id.addcashier_phone)
	EditText addcashierPhone;
	@InjectView(R.id.addcashier_pwd)
	EditText addcashierPwd;
	@InjectView(R.id.addcashier_cancel)
	Button addcashierCancel;
	private String name;
	private String phone;
	private String pwd;
	private boolean isEdit = false;
	//编辑状态下，接收传递过来的店员对象
	private CashierInfos.DataEntity cashier;

	@Override
	protected void initView() 
	{
		setContentView(R.layout.add_cashier);
		//绑定控件
		ButterKnife.inject(this);
		//初始化数据  看看是否有传递的对象需要初始化数据
		if (getIntent().getParcelableExtra("cashier") != null) 
		{
			//有传递过来的cashier 说明是编辑状态
			cashier = getIntent().getParcelableExtra("cashier");
			isEdit = true;
			//填充表单
			fillForm();
		}
		
		//绑定方法
		addcashierCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddOrEditCashierActivity.this.finish();
				
			}
		});
		addcashierConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				name = addcashierName.getText().toString().trim();
				phone = addcashierPhone.getText().toString().trim();
				pwd = addcashierPwd.getText().toString().trim();
				// All three inputs must be non-empty after trimming; a name of only spaces becomes
				// "" and shows the empty-field toast instead.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) 
				{
					if(isEdit)
					{
						updateCashier();
					}else 
					{
						addCashier();
					}
					// Returning here means the empty-field toast appears only when the input is
					// rejected.
					return;
				}
				Toast.makeText(getApplicationContext(), "亲，不能为空哦~", Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	 /**
     * 更新店员
     */
	private void updateCashier() 
	{
		params.clear();
		// cashier is set only in edit mode, which is the only path that reaches this method.
		params.put("id", cashier.id);
		// The phone is sent as sname and the name as rname, the same keys fillForm reads back from
		// the cashier object.
		params.put("sname", phone);
		params.put("pwd", pwd);
		params.put("rname", name);
		postRequest("https://www.merchant-service.example/b/updatedy.aspx", new Response.Listener() 
		{
			@Override
			public void onResponse(Object response) 
			{
				handleResponse((String)response);
				
			}

			public void handleResponse(String response) 
			{
				JSONObject object;
				try 
				{
					object = new JSONObject(response);
					String  state = object.getString("state");
					// State "-1" only adds a toast; the screen closes after any reply, including
					// one that fails to parse, because finish sits outside the try.
					if (state.equals("-1")) 
					{
						Toast.makeText(getApplicationContext(), "该店员不存在", Toast.LENGTH_SHORT).show();
					}
					isEdit = false;
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				AddOrEditCashierActivity.this.finish();
			}
		}, params);
	}

	/**
	 * 添加新的店员
	 */
	private void addCashier() 
	{
		// Unlike updateCashier, this method does not clear params first, so any keys left in the
		// shared map go out with this request.
		String bbid = preferences.getString("bbid", "");
		params.put("bbid", bbid);
		params.put("sname", phone);
		params.put("pwd", pwd);
		params.put("rname", name);
		postRequest("https://www.merchant-service.example/b/adddy.aspx", new Response.Listener() 
		{
			@Override
			public void onResponse(Object response) 
			{
				handleResponse((String)response);
				
			}

			public void handleResponse(String response) 
			{
				JSONObject object;
				try 
				{
					object = new JSONObject(response);
					String state = object.getString("state");
					// State "-2" keeps the form open so the phone can be changed; any other parsed
					// state closes it, while a parse failure leaves it open.
					if ("-2".equals(state)) 
					{
						Toast.makeText(getApplicationContext(), "电话号码已存在", Toast.LENGTH_SHORT).show();
						return;
					}
					AddOrEditCashierActivity.this.finish();
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
		}, params);
		
	}

	/**
	 * All setup happens in initView; nothing is loaded here.
	 */
	@Override
	protected void initData() 
	{
		
	}

	private void fillForm() 
	{
		addcashierName.setText(cashier.rname);
		addcashierPhone.setText(cashier.sname);
		addcashierPwd.setText(cashier.pwd);
	}
}
