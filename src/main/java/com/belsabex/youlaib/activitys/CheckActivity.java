/*
 * Shows a merchant's stored shop record for checking, lets the user edit and resubmit it, and
 * finally confirms it. initView finds the views, leaves the text fields unfocusable and calls
 * loadShopInfo, which posts the saved "bbid" and passes the returned data object to fillShopInfo.
 * The update button toggles the editing flag: the first click unlocks fields, and the second runs
 * validateInputs, which copies trimmed text into fields that submitChanges then sends along with
 * the balance and contract dates cached in preferences by loadShopInfo. The confirm button goes
 * through a non-cancelable dialog to confirmInfo, which marks the record confirmed and opens the
 * home screen.
 */
package com.belsabex.youlaib.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核对信息
 */
public class CheckActivity extends BaseActivity implements OnClickListener {

	private TextView btypeText;
	private TextView stypeText;
	private EditText shopNameEdit;
	private EditText addressEdit;
	private EditText openHoursEdit;
	private EditText phoneEdit;
	private EditText contactEdit;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView balanceText;
	private EditText discountEdit;
	private TextView descriptionText;
	private Button updateButton;
	private Button confirmButton;
	private LinearLayout loadingLayout;
	private ImageView icon;
	/**
	 * Trimmed copies of the field text, set by validateInputs and read by submitChanges; each is
	 * reassigned only when validation reaches its field.
	 */
	private String shopName;
	private String address;
	private String openHours;
	private String phone;
	private String contact;
	private String discountText;
	/**
	 * Discount as sent to the server: the entered number divided by ten, set by parseDiscount, so
	 * "8.5" becomes 0.85.
	 */
	private float discountValue;
	/**
	 * True from the first click of the update button until a save passes validation; it decides
	 * what the next click on that button does.
	 */
	private boolean editing = false;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_check);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		loadingLayout = (LinearLayout) findViewById(R.id.loading);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.check_title));

		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("核对信息");
		Button addBtn = (Button) findViewById(R.id.add);
		addBtn.setVisibility(View.GONE);

		// 店家头像
		icon = (ImageView) findViewById(R.id.check_icon);
		// 行业类型
		btypeText = (TextView) findViewById(R.id.check_btype);
		// 经营类型
		stypeText = (TextView) findViewById(R.id.check_stype);
		// 商家名称
		shopNameEdit = (EditText) findViewById(R.id.check_shopname);
		// Fields start unfocusable so the loaded record can't be typed into until
		// setFieldsEditable runs.
		shopNameEdit.setFocusable(false);
		// 商家位置
		addressEdit = (EditText) findViewById(R.id.check_weizhi);
		addressEdit.setFocusable(false);
		// 营业时间
		openHoursEdit = (EditText) findViewById(R.id.check_yysj);
		openHoursEdit.setFocusable(false);
		// 商家电话
		phoneEdit = (EditText) findViewById(R.id.check_phone);
		phoneEdit.setFocusable(false);
		// 商家合伙人
		contactEdit = (EditText) findViewById(R.id.check_kf);
		contactEdit.setFocusable(false);
		// 合同开始时间
		startTimeText = (TextView) findViewById(R.id.check_htks);
		// 合作结束时间
		endTimeText = (TextView) findViewById(R.id.check_htjs);
		// 余额
		balanceText = (TextView) findViewById(R.id.check_ye);
		// 折扣
		discountEdit = (EditText) findViewById(R.id.check_zk);
		discountEdit.setFocusable(false);
		// 店家简介
		descriptionText = (TextView) findViewById(R.id.check_sm);

		// 修改按钮
		updateButton = (Button) findViewById(R.id.check_update);
		updateButton.setOnClickListener(this);
		// 提交按钮
		confirmButton = (Button) findViewById(R.id.check_confirm);
		confirmButton.setOnClickListener(this);

		// 加载商家信息
		loadShopInfo();
	}

	/**
	 * 加载商家信息
	 */

	private void loadShopInfo() {
		// params is shared by every request in this class, so it is emptied first to keep keys
		// from an earlier request out of this one.
		params.clear();

		// With no stored "bbid" no request is made and the fields stay empty.
		String bbid = preferences.getString("bbid", "");
		if (TextUtils.isEmpty(bbid)) {
			UIUtils.showToast("您的ID为空，请重新注册");
		} else {
			params.put("bbid", bbid);

			String url = "https://www.shopserver.example/b/get_bb.aspx";
			postRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String state = obj.getString("state");
						// Only state "1" counts as success; any other state, or a body without
						// these keys, ends in a toast with nothing filled.
						if ("1".equals(state)) {
							JSONObject json = obj.getJSONObject("data");
							// m_total, kaishi and jieshu are cached because submitChanges resends
							// them from preferences rather than from the views.
							SharedPreferences.Editor editor = preferences.edit();
							String mtotal = json.getString("m_total");
							editor.putString("mtotal", mtotal);
							editor.putString("kaishi", json.getString("kaishi"));
							editor.putString("jieshu", json.getString("jieshu"));
							editor.commit();

							fillShopInfo(json);
						} else {
							Toast.makeText(getApplicationContext(),
									"网络不好哦`", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						UIUtils.showToast("网络不好哦~");
					}
				}
			}, params);
		}
	}

	/**
	 * 用json数据填充控件
	 * 
	 * @param json
	 */
	private void fillShopInfo(JSONObject json) {
		// A missing key stops at the failing getString, so the fields after it keep their previous
		// text.
		try {
			String imgUrl = json.getString("pic");
			loadImage(imgUrl, icon);
			btypeText.setText(json.getString("btype_name"));
			stypeText.setText(json.getString("stype_name"));
			shopNameEdit.setText(json.getString("shopname"));
			addressEdit.setText(json.getString("dizhi"));
			openHoursEdit.setText(json.getString("yingye"));
			phoneEdit.setText(json.getString("linkphone"));
			contactEdit.setText(json.getString("rname"));
			startTimeText.setText(json.getString("kaishi"));
			endTimeText.setText(json.getString("jieshu"));
			balanceText.setText(json.getString("m_total"));
			// Shown as the raw p_cost text; parseDiscount later divides whatever is in this field
			// by ten before it is sent.
			discountEdit.setText(json.getString("p_cost"));
			descriptionText.setText(json.getString("xinxi"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_update:
			// 点击修改按钮
			if (!editing) {
				// 点击开始编辑
				setFieldsEditable();
				// 修改显示 “保存”
				updateButton.setText("保存");
				confirmButton.setVisibility(View.GONE);
				editing = true;
			} else {
				// 点击保存
				if(!validateInputs()){
					setFieldsReadOnly();
					// 修改显示 “修改”
					updateButton.setText("修改");
					confirmButton.setVisibility(View.VISIBLE);
					editing = false;

					// The loading view stays visible and both buttons stay disabled until the
					// submitChanges response arrives, so another save or a confirm can't start
					// while the update is in flight.
					loadingLayout.setVisibility(View.VISIBLE);
					updateButton.setEnabled(false);
					confirmButton.setEnabled(false);
					submitChanges();
				}
			}
			break;
		case R.id.check_confirm:
			// 点击确认按钮
			showConfirmDialog();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem with a single toast,
	 * returning true for invalid input and false when all pass. Each trimmed value is stored as it
	 * is checked, so submitChanges must run only after a false result. Example: a filled name with
	 * a blank address sets shopName, shows the address toast and returns true.
	 */
	private boolean validateInputs() {
		boolean invalid = true;
		// 商家名称
		shopName = shopNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(shopName)) {
			UIUtils.showToast("商家名称不能为空");
		}else {
			// 商家所在位置
			address = addressEdit.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				UIUtils.showToast("商家位置不能空");
			}else {
				// 商家营业时间
				openHours = openHoursEdit.getText().toString().trim();
				if (TextUtils.isEmpty(openHours)) {
					UIUtils.showToast("商家营业时间不能空");
				}else {
					// 商家电话
					phone = phoneEdit.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						UIUtils.showToast("商家电话不能空");
					}else {
						// 商家合伙人
						contact = contactEdit.getText().toString().trim();
						if (TextUtils.isEmpty(contact)) {
							UIUtils.showToast("商家合伙人不能空");
						} else {
							// 商家折扣
							discountText = discountEdit.getText().toString()
									.trim();
							// parseDiscount runs only for non-empty text and, on success, also
							// sets discountValue.
							if (TextUtils.isEmpty(discountText)
									|| !parseDiscount()) {
								UIUtils.showToast("商家折扣不能空,只能填写数字");
							}else{
								invalid = false;
							}
						}
					}
				}
			}
		}
		return invalid;
	}
	
    /**
     * 提交修改结果
     */

	private void submitChanges() {

		params.clear();
		String url = "https://www.shopserver.example/b/bb_gai.aspx";
		String bbid = preferences.getString("bbid", "");
		params.put("bbid", bbid);
		params.put("linkphone", phone);
		params.put("shopname", shopName);
		params.put("rname", contact);
		params.put("yingye", openHours);
		params.put("dizhi", address);
		// The balance and contract dates come from the values cached by loadShopInfo; if that load
		// never succeeded, empty strings are sent.
		String mtotal = preferences.getString("mtotal", "");
		params.put("mtotal", mtotal);
		// The scaled float as text, so an entered "9" is sent as "0.9".
		params.put("pcost", String.valueOf(discountValue));
		String kaishi = preferences.getString("kaishi", "");
		params.put("kaishi", kaishi);
		String jieshu = preferences.getString("jieshu", "");
		params.put("jieshu", jieshu);

		postRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String state = obj.getString("state");
					// Every path hides the loading view and re-enables both buttons, undoing what
					// onClick set before the request; only the toast differs.
					if ("1".equals(state)) {
						UIUtils.showToast("修改成功");
						loadingLayout.setVisibility(View.INVISIBLE);
						updateButton.setEnabled(true);
						confirmButton.setEnabled(true);
					} else {
						loadingLayout.setVisibility(View.INVISIBLE);
						updateButton.setEnabled(true);
						confirmButton.setEnabled(true);
						UIUtils.showToast("网络不好哦~");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingLayout.setVisibility(View.INVISIBLE);
					updateButton.setEnabled(true);
					confirmButton.setEnabled(true);
					UIUtils.showToast("网络不好哦~");
				}
			}

		}, params);
	}

	/**
	 * 将文本内容转换为浮点格式
	 */
	private boolean parseDiscount() {
		// discountValue changes only when parsing succeeds; text like "abc" returns false and
		// leaves the previous value in place.
		boolean result = false;
		try {
			discountValue = Float.parseFloat(discountText);
			// Example: "7" is stored as 0.7.
			discountValue = discountValue / 10;
			result = true;
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 将控件设置为只读
	 */

	private void setFieldsReadOnly() {
		// Black text marks locked fields; the discount field is locked here as well.
		shopNameEdit.setFocusable(false);
		shopNameEdit.setTextColor(Color.BLACK);
		addressEdit.setFocusable(false);
		addressEdit.setTextColor(Color.BLACK);
		openHoursEdit.setFocusable(false);
		openHoursEdit.setTextColor(Color.BLACK);
		phoneEdit.setFocusable(false);
		phoneEdit.setTextColor(Color.BLACK);
		contactEdit.setFocusable(false);
		contactEdit.setTextColor(Color.BLACK);
		discountEdit.setFocusable(false);
		discountEdit.setTextColor(Color.BLACK);
	}

	/**
	 * 将控件设为可编辑状态
	 */
	private void setFieldsEditable() {
		// Focus is requested on each field in turn, so the last one, contactEdit, ends up holding
		// it. The discount field is not unlocked here, so it keeps the loaded text and stays
		// unfocusable.
		shopNameEdit.setFocusable(true);
		shopNameEdit.requestFocus();
		shopNameEdit.setFocusableInTouchMode(true);
		shopNameEdit.setTextColor(Color.BLUE);
		addressEdit.setFocusable(true);
		addressEdit.requestFocus();
		addressEdit.setFocusableInTouchMode(true);
		addressEdit.setTextColor(Color.BLUE);
		openHoursEdit.setFocusable(true);
		openHoursEdit.requestFocus();
		openHoursEdit.setFocusableInTouchMode(true);
		openHoursEdit.setTextColor(Color.BLUE);
		phoneEdit.setFocusable(true);
		phoneEdit.requestFocus();
		phoneEdit.setFocusableInTouchMode(true);
		phoneEdit.setTextColor(Color.BLUE);
		contactEdit.setFocusable(true);
		contactEdit.requestFocus();
		contactEdit.setFocusableInTouchMode(true);
		contactEdit.setTextColor(Color.BLUE);
	}

	/**
	 * Non-cancelable, so only its two buttons close it: confirming shows the loading view and
	 * posts the confirmation, and cancelling only dismisses it.
	 */
	private void showConfirmDialog() {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setCancelable(false);
		ad.setTitle("提示");
		ad.setMessage("商家信息提交将不可再次修改");
		ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 显示加载进度条
				loadingLayout.setVisibility(View.VISIBLE);
				// 确认信息
				confirmInfo();

			}
		});
		// 取消按钮
		ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		ad.show();

	}

	/**
	 * 确认信息
	 */

	private void confirmInfo() {

		// Only the bbid is sent with this request; no field values go with it.
		params.clear();
		String url = "https://www.shopserver.example/b/bb_qr.aspx";
		String bbid = preferences.getString("bbid", "");
		params.put("bbid", bbid);

		postRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String state = obj.getString("state");
					// On success the "issure" flag is set to "1" in preferences, then the home
					// screen opens and this activity finishes so that back does not return here.
					if ("1".equals(state)) {
						loadingLayout.setVisibility(View.INVISIBLE);
						UIUtils.showToast("确认信息成功");
						// 将信息已经确认的标志写入配置文件
						editor.putString("issure", "1");
						editor.commit();
						// 跳到首页
						Intent intent = new Intent(getApplicationContext(),
								HomeActivity.class);
						startActivity(intent);
						finish();
					} else {
						// The dialog has already closed, so after a failure the user can start
						// again from the confirm button.
						loadingLayout.setVisibility(View.INVISIBLE);
						UIUtils.showToast("网络不好哦~");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingLayout.setVisibility(View.INVISIBLE);
					UIUtils.showToast("网络不好哦~");
				}
			}

		}, params);

	}

	/**
	 * Nothing to load here, because initView already starts loadShopInfo.
	 */
	@Override
	protected void initData() {

	}

}
