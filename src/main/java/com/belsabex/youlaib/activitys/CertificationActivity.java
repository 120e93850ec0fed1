/*
 * Collects real-name verification data and uploads it as one multipart POST with xUtils. The form
 * holds a name, an ID number, three ID photos, a bank card number, a bank picked in
 * BankListActivity and a bank card photo. toTakePhotoType records which slot the current camera or
 * bank request fills and also serves as its request code. onActivityResult uses it to save the
 * returned thumbnail to a cache file or to store the chosen bank. On confirm, validateInput checks
 * the fields in order and submitCertification sends them. State "1" marks the user as checked in
 * preferences and refreshes the home screen's payee pager.
 */
package com.belsabex.youlaib.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CertificationActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nameEdit;
	private EditText idNumberEdit;
	private ImageView frontPhotoView;
	private ImageView backPhotoView;
	private ImageView handPhotoView;
	private EditText bankCardEdit;
	private TextView bankNameText;
	private ImageView bankPhotoView;
	/**
	 * 1 is the ID front, 2 the back, 3 the hand-held photo, 4 the bank card photo and 5 the bank
	 * pick. Being static, it is shared by every instance.
	 */
	private static int toTakePhotoType = 0;

	/**
	 * Files written to the cache dir by saveBitmapToFile; each stays null until its photo is
	 * saved, or if saving failed.
	 */
	private File frontPhotoFile;
	private File backPhotoFile;
	private File handPhotoFile;
	private File bankPhotoFile;

	/**
	 * realName, idNumber and bankCard are set by validateInput and bankNo by onActivityResult;
	 * submitCertification reads all four.
	 */
	private String realName;
	private String idNumber;

	private String bankNo;
	private String bankCard;
	private LinearLayout loadingLayout;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_certification);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("实名认证");
		TextView add = (TextView) findViewById(R.id.add);
		add.setVisibility(View.GONE);
		nameEdit = (EditText) findViewById(R.id.rz_name);
		idNumberEdit = (EditText) findViewById(R.id.rz_sfzh);
		frontPhotoView = (ImageView) findViewById(R.id.rz_shzh_zm);
		backPhotoView = (ImageView) findViewById(R.id.rz_shzh_fm);
		handPhotoView = (ImageView) findViewById(R.id.rz_shzh_sc);

		bankCardEdit = (EditText) findViewById(R.id.rz_bank_card);
		bankNameText = (TextView) findViewById(R.id.rz_bank_select);
		bankPhotoView = (ImageView) findViewById(R.id.rz_bank_photo);

		Button confirmBtn = (Button) findViewById(R.id.rz_confirm);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);

		back.setOnClickListener(this);
		frontPhotoView.setOnClickListener(this);
		backPhotoView.setOnClickListener(this);
		handPhotoView.setOnClickListener(this);
		bankNameText.setOnClickListener(this);
		bankPhotoView.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rz_shzh_zm:
			toTakePhotoType = 1;
			showImageSourceDialog();
			break;
		case R.id.rz_shzh_fm:
			toTakePhotoType = 2;
			showImageSourceDialog();
			break;
		case R.id.rz_shzh_sc:
			toTakePhotoType = 3;
			showImageSourceDialog();
			break;
		case R.id.rz_bank_select:
			toTakePhotoType = 5;
			Intent intent = new Intent(getApplicationContext(),
					BankListActivity.class);
			// Uses request code 5; BankListActivity returns the sname and bankno extras handled in
			// onActivityResult.
			startActivityForResult(intent, toTakePhotoType);
			break;
		case R.id.rz_bank_photo:
			toTakePhotoType = 4;
			showImageSourceDialog();
			break;
		case R.id.rz_confirm:
			// validateInput returns true when something is wrong, hence the negation; the loading
			// overlay shows before the upload starts.
			if (!validateInput()) {
				loadingLayout.setVisibility(View.VISIBLE);
				submitCertification();
			}
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitCertification() {
		final String url = "https://www.service.example/b/bb_tjrz.aspx";
		RequestParams params = new RequestParams(url);
		// bbid comes from the inherited preferences and is an empty string if it was never stored.
		params.addBodyParameter("bbid", preferences.getString("bbid", ""));
		params.addBodyParameter("rname", realName);
		params.addBodyParameter("shenfen", idNumber);
		// The File values go as multipart file parts next to the plain text fields.
		params.addBodyParameter("pic_shenfen", frontPhotoFile);
		params.addBodyParameter("pic_shenfenfm", backPhotoFile);
		params.addBodyParameter("pic_shenfensc", handPhotoFile);
		params.addBodyParameter("bankno", bankNo);
		params.addBodyParameter("bankcard", bankCard);
		params.addBodyParameter("pic_bank", bankPhotoFile);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				loadingLayout.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String state = jsonObject.getString("state");
					String data = jsonObject.getString("data");
					// States -100 and -3 close the screen with a generic toast. Any other state
					// shows the server's "data" text, and only "1" also updates preferences and
					// refreshes home. A missing "data" key lands in the JSONException branch.
					if ("-100".equals(state) || "-3".equals(state)) {
						Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
						if ("1".equals(state)) {
							editor.putBoolean("isCheck", true);
							editor.putString("isok", "1");
							editor.commit();
							// Calls refresh on the payee pager reached through HomeActivity's
							// static instance.
							HomeActivity.instance.getHomeFragment().getPayeePager().refresh();
							finish();
						}
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				// onFinished also hides the overlay, whichever of the callbacks above ran.
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}

	private void showImageSourceDialog() {
		// Index 0 opens the camera and index 1 cancels; MyDialog acts on that index.
		CharSequence[] items = { "相机", "取消" };
		MyDialog myDialog = new MyDialog();
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setItems(items, myDialog).create();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is used only when its request code matches the current toTakePhotoType and an
		// intent came back; resultCode is not checked.
		if (requestCode == toTakePhotoType && data != null) {

			Bundle bundle = null;
			if ((bundle = data.getExtras()) != null) {
				Bitmap bitmap;
				if (toTakePhotoType == 1) {
					// With no output URI given, ACTION_IMAGE_CAPTURE returns a small thumbnail
					// bitmap under the "data" extra.
					bitmap = (Bitmap) bundle.get("data");
					frontPhotoFile = saveBitmapToFile(bitmap, "sf_zm.jpg");
					frontPhotoView.setImageBitmap(bitmap);
				} else if (2 == toTakePhotoType) {
					bitmap = (Bitmap) bundle.get("data");
					backPhotoFile = saveBitmapToFile(bitmap, "sf_fm.jpg");
					backPhotoView.setImageBitmap(bitmap);
				} else if (3 == toTakePhotoType) {
					bitmap = (Bitmap) bundle.get("data");
					handPhotoFile = saveBitmapToFile(bitmap, "sh_sc.jpg");
					handPhotoView.setImageBitmap(bitmap);
				} else if (4 == toTakePhotoType) {
					bitmap = (Bitmap) bundle.get("data");
					bankPhotoFile = saveBitmapToFile(bitmap, "bankcard.jpg");
					bankPhotoView.setImageBitmap(bitmap);
				} else if (5 == toTakePhotoType) {
					// Reads the extras BankListActivity puts on its result intent.
					String sname = data.getStringExtra("sname");
					bankNo = data.getStringExtra("bankno");
					bankNameText.setText(sname);

				}
			}
		}
	}

	/**
	 * 将图片转换成file
	 */
	private File saveBitmapToFile(Bitmap bitmap, String name) {
		File file = null;
		try {
			// Always scales to exactly 640x480 whatever the source ratio. A 160x120 thumbnail is
			// scaled up fourfold, and a portrait image is stretched.
			Bitmap bMapScale = Bitmap.createScaledBitmap(bitmap, 640, 480, true);
			file = new File(getCacheDir(), name);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// JPEG at quality 100; the finally block closes the stream even if compress
				// throws.
				bMapScale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * 验证用户输入的信息是否正确
	 * 
	 * @return true if some input is missing or invalid
	 */
	private boolean validateInput() {
		// Checks stop at the first failure, which shows a toast and returns true; only input
		// passing every check returns false.
		boolean invalid = true;
		realName = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
			return invalid;
		}
		idNumber = idNumberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(idNumber)) {
			Toast.makeText(getApplicationContext(), "身份证号不能为空", Toast.LENGTH_SHORT).show();
			return invalid;
		} else {
			// Accepts 15 characters (14 digits plus one) or 18 (17 digits plus one), and matches()
			// needs the whole string. For example, "12345678901234567X" passes and a 16-digit
			// number fails.
			Pattern idNumPattern = Pattern
					.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher matcher = idNumPattern.matcher(idNumber);
			if (!matcher.matches()) {
				Toast.makeText(getApplicationContext(), "身份证号不正确", Toast.LENGTH_SHORT).show();
				return invalid;
			}
		}
		// A photo counts as present once its view has a drawable, not once its File was saved.
		if (frontPhotoView.getDrawable() == null) {
			Toast.makeText(getApplicationContext(), "身份证正面照片不能为空", Toast.LENGTH_SHORT).show();
			return invalid;
		} else if (backPhotoView.getDrawable() == null) {
			Toast.makeText(getApplicationContext(), "身份证反面照片不能为空", Toast.LENGTH_SHORT).show();
			return invalid;
		} else if (handPhotoView.getDrawable() == null) {
			Toast.makeText(getApplicationContext(), "手持身份证照片不能为空", Toast.LENGTH_SHORT).show();
			return invalid;
		}

		bankCard = bankCardEdit.getText().toString().trim();
		if (TextUtils.isEmpty(bankCard)) {
			Toast.makeText(getApplicationContext(), "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			return invalid;

		} else if (bankPhotoView.getDrawable() == null) {
			Toast.makeText(getApplicationContext(), "银行卡照片不能为空", Toast.LENGTH_SHORT).show();
			return invalid;
		}
		return false;
	}

	/**
	 * An inner class, so it can call startActivityForResult on the activity.
	 */
	class MyDialog implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				 Intent intent = new Intent();
				 intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				 // Reuses toTakePhotoType as the request code, so onActivityResult knows which
				 // slot the photo fills.
				 startActivityForResult(intent, toTakePhotoType);
				break;
			// Cancel does nothing more, because an AlertDialog closes itself when one of its items
			// is clicked.
			case 1:
				break;
			}
		}

	}
}
