/*
 * Shows company contact details. initView sets up a white title bar with a back button and binds
 * five text views. initData posts the stored bbid and, when the reply's state is "1", fills those
 * views from the reply's "data" object. Any other state shows a short network toast, and a reply
 * that fails to parse is dropped without notice.
 */
package com.belsabex.youlaib.activitys;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity 
{
	private TextView phoneText;
	private TextView nameText;
	private TextView addressText;
	private TextView urlText;
	private TextView qqText;
	
	@Override
	protected void initView() 
	{
		setContentView(R.layout.activity_about_us);
		//标题区域
		RelativeLayout titleContent = (RelativeLayout)findViewById(R.id.title_rl);
		titleContent.setBackgroundColor(Color.WHITE);
	    ImageView back = (ImageView)findViewById(R.id.back);
	    back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				AboutUsActivity.this.finish();
				
			}
		});
		TextView title = (TextView)findViewById(R.id.title);
		title.setTextColor(Color.BLACK);
		title.setText("关于我们");
		
		TextView add = (TextView)findViewById(R.id.add);
		// This screen does not use the shared title layout's add control.
		add.setVisibility(View.GONE);
		
		nameText = (TextView) findViewById(R.id.us_name);
		phoneText = (TextView) findViewById(R.id.us_phone);
		addressText = (TextView) findViewById(R.id.us_address);
		urlText = (TextView) findViewById(R.id.us_url);
		qqText = (TextView) findViewById(R.id.us_qq);
	}

	@Override
	protected void initData() 
	{
		// params is the base class's shared map; clearing it keeps keys from earlier requests out
		// of this one.
		params.clear();
		// A missing bbid is sent as an empty string; the request is still made.
		String bbid = preferences.getString("bbid", "");
		params.put("bbid", bbid);
		postRequest("https://www.merchant-service.example/b/about_bb.aspx", new Response.Listener() 
		{
			@Override
			public void onResponse(Object response) 
			{
				handleResponse((String)response);
				
			}

			public void handleResponse(String response) 
			{
				JSONObject object = null;
				try 
				{
					object = new JSONObject(response);
					String state = object.getString("state");
					if ("1".equals(state)) 
					{
						JSONObject dataObject = object.getJSONObject("data");
						fillData(dataObject);
					}else 
					{
						Toast.makeText(getApplicationContext(), "网络不好哦", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) 
				{
				}
				
			}
		}, params);
		
	}
	
	private void fillData(JSONObject data) 
	{
		try 
		{
			// Fields are read in order and a missing key throws, so with no "dizhi" the name and
			// phone are filled while the address, url and qq views keep their layout text.
			String name = data.getString("gsname");
			nameText.setText(name);
			String phone = data.getString("phone");
			phoneText.setText(phone);
			String address = data.getString("dizhi");
			addressText.setText("地址:" + address);
			String url = data.getString("gsurl");
			urlText.setText("公司网址:" + url);
			String qq = data.getString("qq");
			qqText.setText("客服QQ:" + qq);
		} catch (JSONException e) 
		{
		}
		
	}

}
