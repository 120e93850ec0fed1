/*
 * Withdraws earnings to the stored bank card once the account has passed real-name checks and has
 * a withdrawal password. initView wires the views and reads the certification status; initData
 * then either shows the form with the card and available balance or opens a blocking hint dialog
 * whose buttons lead to certification, password setup or closing the screen. Tapping withdraw runs
 * checkInput, which saves the amount and password for submitWithdraw; a successful response
 * subtracts the amount from the cached balance and opens the withdrawal record list. Returning
 * from password setup re-runs initData.
 */
package com.belsabex.youlaib.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.Coder;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益提现
 */
public class DrawMoneyActivity extends BaseActivity implements OnClickListener {
	// 保留后两位小数
	private static final int DECIMAL_DIGITS = 2;
	private EditText moneyEdit;
	private EditText pwdEdit;
	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;
	private TextView cardText;
	/**
	 * Set by checkInput, then read by submitWithdraw and updateBalance.
	 */
	private String amount;
	/**
	 * The available balance cached under "tixian"; it is filled only on the path where initData
	 * shows the form, which is the only path that reaches a withdrawal.
	 */
	private String balance;
	private String txPwd;
	private AlertDialog hintDialog;
	/**
	 * Picks the password branch in showHintDialog; initData sets it before the dialog is built.
	 */
	private boolean needSetPwd = false;//是否需要设置提现密码 
	//实名认证状态
	private String realNameStatus;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_draw_money);

		//返回按钮
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		//标题
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("收益提现");

		//“提现记录”按钮
		TextView drawMoneyRecord = (TextView) findViewById(R.id.add);
		drawMoneyRecord.setText("提现记录");
		
		contentLayout = (LinearLayout) findViewById(R.id.ll_drawmoney);

		cardText = (TextView) findViewById(R.id.tx_card);

		moneyEdit = (EditText) findViewById(R.id.tx_money);

		pwdEdit = (EditText) findViewById(R.id.tx_pwd);

		Button button = (Button) findViewById(R.id.tx_btn);
		
		loadingLayout = (LinearLayout) findViewById(R.id.loading);

		backBtn.setOnClickListener(this);
		drawMoneyRecord.setOnClickListener(this);
		button.setOnClickListener(this);
		
		// 设置输入框只能输入两位小数
		moneyEdit.setFilters(new InputFilter[] { decimalFilter });
		
		// Only "3" lets initData show the form; showHintDialog gives "1" and "2" their own
		// messages and treats any other value, including empty, as not yet submitted.
		realNameStatus = preferences.getString("isok", "");

	}

	@Override
	protected void initData() {
		// Certification is checked before the password, so an uncertified user never sees the
		// password prompt.
		if(!TextUtils.equals("3", realNameStatus)){
			//还没有实名认证
			contentLayout.setVisibility(View.INVISIBLE);
			showHintDialog();
		}else{
			//已经实名认证
			String pwd = preferences.getString("txpwd", "");
			if(TextUtils.isEmpty(pwd)){
				//没有设置提现密码
				contentLayout.setVisibility(View.INVISIBLE);
				needSetPwd = true;
				showHintDialog();
			}else{
				//填充控件
				contentLayout.setVisibility(View.VISIBLE);
				String bankcard = preferences.getString("bankcard", "");
				balance = preferences.getString("tixian", "");
				// Shows the bank name with the last four characters of the stored card number,
				// e.g. "6222001234" gives "(1234)"; this needs a card number of at least four
				// characters.
				cardText.setText(preferences.getString("bankname", "") + "("
						+ bankcard.substring(bankcard.length() - 4, bankcard.length()) + ")");
				moneyEdit.setHint("当前可转出金额" + balance + "元");
			}
		}
		
		
	}

	private void showHintDialog() {
		
		// The custom layout is set on the window after show(), replacing the default dialog
		// content; being non-cancelable, the dialog closes only through its own buttons.
		hintDialog = new AlertDialog.Builder(this).create();
		hintDialog.setCancelable(false);
		hintDialog.show();
		Window window = hintDialog.getWindow();
		window.setContentView(R.layout.layout_mydialog);
		TextView alertTitle = (TextView) window.findViewById(R.id.dialog_title);
		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		TextView leftButton = (TextView) window.findViewById(R.id.dialog_btn1);
		TextView rightButton = (TextView) window.findViewById(R.id.dialog_btn2);
		alertTitle.setTextColor(Color.BLACK);
		message.setTextColor(Color.BLACK);
		alertTitle.setText("提示");
		if(!needSetPwd){
			//实名认证信息
			//已经提交了实名认证
			if("1".equals(realNameStatus)){
				message.setText("实名认证,正在审核中，请耐心等待");
				// 只有一个按钮“知道了”
				leftButton.setVisibility(View.GONE);
				rightButton.setText("知道了");
				rightButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						finish();
					}
				});
			}else{
				//没有提交实名认证或者认证失败
				if("2".equals(realNameStatus)){
					message.setText("审核失败，请重新审核");
				}else{
					message.setText("您还没有实名认证");
				}
				leftButton.setText("实名认证");
				leftButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳转到实名认证页面
						Intent intent = new Intent(getApplicationContext(), CertificationActivity.class);
						startActivity(intent);
						//dialog消失
						hintDialog.dismiss();
						//销毁当前页面
						finish();
					}
				});
				rightButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						//销毁当前页面
						finish();
					}
				});
			}
		}else{
			//设置提现密码
			message.setText("请先设置提现密码");
			leftButton.setText("设置");
			leftButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), SetTxPwdActivity.class);
					// Request code 0 is matched in onActivityResult, which dismisses this dialog;
					// until then it stays open behind the setup screen.
					startActivityForResult(intent, 0);
				}
			});
			rightButton.setText("取消");
			rightButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					hintDialog.dismiss();
					finish();
				}
			});
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// checkInput returns true on error, so the loading view shows and the request is sent only
		// for valid input.
		case R.id.tx_btn:
			// 点击提现按钮
			if(!checkInput()){
				loadingLayout.setVisibility(View.VISIBLE);
				submitWithdraw();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.add:
			// 查看提现记录
			Intent intent = new Intent(getApplicationContext(), DrawMoneyRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交提现信息
	 */

	private void submitWithdraw() {
		// params is shared with other requests, so it is cleared before this one's keys are added.
		params.clear();

		// 接口提现申请
		String url = "https://www.shopserver.example/p/tx_tijiao.aspx";
		// 账户类型
		params.put("usertype", "3");
		String bbid = preferences.getString("bbid", "");
		params.put("userid", bbid);
		// 提现金额
		params.put("amt", amount);
		// 提现密码
		params.put("txpwd", Coder.encrypt(txPwd));

		postRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String state = obj.getString("state");
					// data is read before the state check and holds the message shown to the user;
					// a response without it lands in the catch and gets the network toast.
					String data = obj.getString("data");
					loadingLayout.setVisibility(View.GONE);
					if ("1".equals(state)) {
						// 提现成功
						Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
						updateBalance();
						// 跳转到提现记录页面
						Intent intent = new Intent(getApplicationContext(), DrawMoneyRecordActivity.class);
						startActivity(intent);
						finish();
					}else if("-5".equals(state) || "-100".equals(state)){
						//网络异常
						Toast.makeText(getApplicationContext(), "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					loadingLayout.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}, params);
	}
	
	private void updateBalance(){
		
		// BigDecimal keeps the subtraction exact: balance "100.50" minus amount "20.25" gives
		// 80.25, which is shown in the hint and cached as "80.25" under "tixian" for the next
		// check.
		BigDecimal balanceDecimal = new BigDecimal(balance);
		BigDecimal amountDecimal = new BigDecimal(amount);
		//更新余额
		double value = balanceDecimal.subtract(amountDecimal).doubleValue();
		moneyEdit.setHint("当前可转出金额" + String.valueOf(value) + "元");
		editor.putString("tixian", String.valueOf(value));
		editor.commit();
		
	}

	/**
	 * Accepts input by returning null and drops extra digits by returning a shortened source. Only
	 * inserts after an existing dot are limited: with dest "12.34" and "5" typed at the end,
	 * dotValue is "34", diff is 2+1-2=1, and subSequence(0,0) is empty, so the key is dropped;
	 * with dest "12.3" diff is 0 and the digit is kept.
	 */
	InputFilter decimalFilter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			CharSequence result = null;
			// 删除时不做限制
			if ("".equals(source.toString())) {
				return null;
			}
			String dValue = dest.toString();
			String[] splitArray = dValue.split("\\.");
			// The split yields a second part only once a digit follows the dot, so "12." is not
			// limited yet.
			if (splitArray.length > 1 && dstart > dValue.indexOf('.')) {
				String dotValue = splitArray[1];
				// 输入框不能输入超过两位小数
				int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
				if (diff > 0) {
					result = source.subSequence(start, end - diff);
				}
			}
			return result;
		}
	};

	/**
	 * 检查用户输入信息
	 * @return 返回值:boolean型,true表明输入错误,false代表输入没有错误
	 */
	public boolean checkInput() {
		// Checks stop at the first failure with a single toast; amount and txPwd are stored as
		// they are read, for submitWithdraw.
		boolean result = true;
		// 提现金额
		amount = moneyEdit.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			Toast.makeText(getApplicationContext(), "提现金额不能为空", Toast.LENGTH_SHORT).show();
		}else {
			txPwd = pwdEdit.getText().toString().trim();
			if (TextUtils.isEmpty(txPwd)) {
				Toast.makeText(getApplicationContext(), "提现密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 余额为0时不能提现
				if(TextUtils.equals("0", preferences.getString("tixian", ""))){
					Toast.makeText(getApplicationContext(), "暂无收益，无法提现", Toast.LENGTH_SHORT).show();
				}else{
					//余额为1时认为不足以支付手续费，不能提现
					if(TextUtils.equals("1", preferences.getString("tixian", ""))){
						Toast.makeText(getApplicationContext(), "手续费不足，无法提现", Toast.LENGTH_SHORT).show();
					}else{
						//如果用户输入的数额大于用户余额，则提现失败
						try {
							float amountValue = Float.parseFloat(amount);
							// An empty or non-numeric stored balance throws here and is reported
							// as a network problem. Example: amount "50" against balance "30"
							// shows the insufficient-balance toast and returns true.
							float balanceValue = Float.parseFloat(preferences.getString("tixian", ""));
							if(amountValue > balanceValue){
								Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
								return result;
							}
						} catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(), "网络不好,请稍后再试", Toast.LENGTH_SHORT).show();
							return result;
						}
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Without result data the hint dialog stays open. For request code 0 the dialog is
		// dismissed and initData re-reads preferences, showing the form if a password is now
		// stored or a new dialog if not.
		if(data != null){
			//关闭dialog
			if(requestCode == 0){
				hintDialog.dismiss();
				// 显示并填充提现界面
				initData();
			}
		}
		
	}

}
