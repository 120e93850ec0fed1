/*
 * Decides the first screen after launch. initData checks connectivity: with no connection it shows
 * a retry-or-quit dialog, otherwise it records startTime and posts the installed version code to
 * the version check. The reply leads either to waitMinimumSplash or to an upgrade dialog.
 * waitMinimumSplash sleeps off the rest of two seconds on a worker thread and then posts
 * MSG_JUMP_HOME to handler. The upgrade dialog's buttons either start UpdateService or skip it.
 * Every path that leaves the splash goes through navigateNext, which picks the target activity
 * from stored login flags.
 */
package com.belsabex.youlaib.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.service.UpdateService;
import com.belsabex.youlaib.utils.PackageUtils;
import com.belsabex.youlaib.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Message code the worker thread sends to handler; handleMessage ignores any other value.
	 */
	private static final int MSG_JUMP_HOME = 0;
   
	private static final String APK_NAME="android_b";
	
	/**
	 * Set in initData just before the request, so the elapsed time passed to waitMinimumSplash
	 * covers the network round trip.
	 */
	private long startTime;
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the activity, the main thread. Navigation therefore runs on the UI thread even
	 * though the message is sent from a worker thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The isFinishing check skips navigation if the activity was already closed during the
			// wait, for example by the back key.
			if(msg.what == MSG_JUMP_HOME && !isFinishing()){
				navigateNext();
				finish();
			}
		};
	};

	@Override
	protected void initView() {
		setContentView(R.layout.layout_splash);
	}

	@Override
	protected void initData() {
		if (!isNetworkAvailable(this)) {
			showNoNetworkDialog();
		}else{
			startTime=System.currentTimeMillis();
			//请求网络
			requestVersion();
		}
	}
	private void showNoNetworkDialog() {
		final AlertDialog  dialog=new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_mydialog);
		//标题
		TextView title = (TextView) window.findViewById(R.id.dialog_title);
		title.setTextColor(Color.BLACK);
		title.setText("未检测到网络");
		//内容
		TextView message=(TextView) window.findViewById(R.id.dialog_message);
		message.setTextColor(Color.BLACK);
		message.setText("打开网络后点击刷新");
		TextView btn1 = (TextView) window.findViewById(R.id.dialog_btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reruns the whole check; if the device is still offline a fresh dialog
				// appears, since this one is dismissed right after.
				initData();
				dialog.dismiss();
			}
		});
		//取消
		TextView btn2 = (TextView) window.findViewById(R.id.dialog_btn2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	private void requestVersion(){
		// The installed version code is sent as sort, alongside the fixed APK_NAME.
		int sort = PackageUtils.getVersionCode();
		params.clear();
		params.put("apkname", APK_NAME);
		params.put("sort", sort+"");
		postRequest("https://www.belsabex.org/b/getversion.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json=new JSONObject(response);
					String state = json.getString("state");
					if("0".equals(state)){
						// State "0" needs no action beyond the timed jump.
						waitMinimumSplash(System.currentTimeMillis()-startTime);
					}else if("1".equals(state)){
						//先拿到下载地址，如果点击立即更新，去更新不然再去正常跳转到下一个界面
						JSONObject data = json.getJSONObject("data");
						String url = data.getString("url");
						// The download URL is stored before the dialog opens, and commit writes it
						// synchronously, so it is in preferences before either button can be
						// pressed.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("url", url);
						editor.commit();

						showUpgradeDialog(data);
					}else{
						// Any other state, and a malformed reply below, still reaches the timed
						// jump, so an unexpected reply still leads on from the splash.
						UIUtils.showToast("网络不好哦~");
						waitMinimumSplash(System.currentTimeMillis()-startTime);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					waitMinimumSplash(System.currentTimeMillis()-startTime);
				}
			}
		}, params);
	}

	private void showUpgradeDialog(JSONObject data) {
		try {
			final AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this).create();
			// Not cancelable, so back cannot dismiss it; the user has to pick one of the two
			// buttons, and both leave the splash.
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.layout_mydialog);
			//提示信息
			TextView title = (TextView) window.findViewById(R.id.dialog_title);
			title.setText("升级提示");
			//更新说明
			TextView message=(TextView) window.findViewById(R.id.dialog_message);
			message.setText(data.getString("remark"));
			//立即升级
			TextView btn1 = (TextView) window.findViewById(R.id.dialog_btn1);
			btn1.setText("立刻升级");
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startUpdate();
					dialog.dismiss();
				}
			});
			//下次再说
			TextView btn2 = (TextView) window.findViewById(R.id.dialog_btn2);
			btn2.setText("下次再说");
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					navigateNext();
					finish();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startUpdate() {
		// UpdateService is started only when external storage is mounted; either way the next
		// screen opens and the splash closes.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			navigateNext();
			startService(new Intent(SplashActivity.this, UpdateService.class));
			finish();
		}else{
			UIUtils.showToast("SD卡不存在，无法更新");
			navigateNext();
			finish();
		}
	}

	/**
	 * 时间补偿
	 * @param elapsedTime 已经过去的时间
	 */
	private void waitMinimumSplash(final long elapsedTime){
		// Example: a reply after 700 ms sleeps 1300 ms; a reply after 2500 ms skips the sleep and
		// sends the message at once. If the sleep is interrupted, the message is never sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(elapsedTime<2000){
						//小于需要补偿的时间
						Thread.sleep(2000-elapsedTime);
					}
					Message message = Message.obtain();
					message.what=MSG_JUMP_HOME;
					handler.sendMessage(message);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void navigateNext() {
		
		// Routing: not logged in goes to LoginHomeActivity. Logged in with t "1" goes to
		// HomeActivity when issure is "1", and to CheckActivity otherwise (the default is "0").
		// Any other t, including a missing one, goes to HomeClerkActivity.
		if(preferences.getBoolean("islogin", false)){
			if("1".equals(preferences.getString("t", ""))){
				String issure = preferences.getString("issure", "0");
				if("1".equals(issure)){
					startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				}else {
					startActivity(new Intent(SplashActivity.this, CheckActivity.class));
				}
			}else{
				startActivity(new Intent(SplashActivity.this, HomeClerkActivity.class));
			}
		}else{
			startActivity(new Intent(this, LoginHomeActivity.class));
		}
		finish();
	}
	
	/**
	 * Returns true as soon as any reported network is CONNECTED; a null manager, a null array or
	 * no connected entry gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo netWorkInfo : infos) {
					if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
