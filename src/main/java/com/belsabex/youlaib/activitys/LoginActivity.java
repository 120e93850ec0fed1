/*
 * Handles login for two account kinds, chosen by the post extra of the starting intent. A valid
 * login click calls login. On success, login stores the returned ids and calls fetchUserInfo,
 * whose success calls navigateAfterLogin to pick the next screen. Every failure hides the loading
 * view and shows a toast. The register button opens a bottom sheet leading to QR scanning, either
 * by camera or from a local image. The back key returns to the login home screen.
 */
package com.belsabex.youlaib.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.Coder;
import com.belsabex.youlaib.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private LinearLayout loadingView;
    private String username;
    private String password;
    /**
     * Set from the post extra in initView. It selects how the password is sent in login and which
     * screen follows in navigateAfterLogin.
     */
    private String loginType;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_login);
        Intent intent = getIntent();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.login_title);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        Button loginBtn = (Button) findViewById(R.id.Login_btn);
        loginBtn.setOnClickListener(this);
        final Button zhuce = (Button) findViewById(R.id.login_zhuce);
        zhuce.setOnClickListener(this);
        final Button zhaohui = (Button) findViewById(R.id.login_zhaohui);
        zhaohui.setOnClickListener(this);

        if (intent != null) {
            // post is saved in the preferences under the same key. A value of 1 gives loginType
            // "1", and 2 gives "2" and hides the register and recover buttons. Any other value
            // leaves loginType null with both buttons shown.
            int post = intent.getIntExtra("post", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("post", post);
            editor.commit();
            if (post == 1) {
                loginType = "1";
            } else if (post == 2) {
                loginType = "2";
                zhuce.setVisibility(View.GONE);
                zhaohui.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Login_btn:
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // Both fields are checked after trimming, so input of only spaces counts as empty.
                // The loading view shows only once a request is actually sent.
                if (TextUtils.isEmpty(username)) {
                    UIUtils.showToast("用户名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    UIUtils.showToast("密码不能为空");
                    break;
                }
                loadingView.setVisibility(View.VISIBLE);
                login();
                break;
            case R.id.login_zhuce:
                showPickDialog();
                break;
            case R.id.login_zhaohui:
                Intent intent = new Intent(LoginActivity.this, ZhaoHuiActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 显示选择二维码图片
    private void showPickDialog() {
        // Item order matters: MyDialog maps index 0 to the camera scanner and index 1 to the local
        // image picker.
        CharSequence[] item = {"相机", "相册", "取消"};
        MyDialog myDialog = new MyDialog();
        AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                .setItems(item, myDialog).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog.show();
    }

    private void login() {
        // params is shared with other requests, so it is cleared first to drop any keys left from
        // an earlier request.
        params.clear();
        params.put("t", loginType);
        params.put("sname", username);
        // Only loginType "1" sends the password through Coder.encrypt; other types send it as
        // typed.
        if ("1".equals(loginType)) {
            params.put("pwd", Coder.encrypt(password));
        } else {
            params.put("pwd", password);
        }

        postRequest("https://www.server.example/b/bb_login.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    // State -1 means an unknown user and -2 a wrong password. Each hides the
                    // loading view and stops here.
                    if ("-1".equals(state)) {
                        Toast.makeText(getApplicationContext(), "用户名不存在", Toast.LENGTH_LONG).show();
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    if ("-2".equals(state)) {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, "密码不正确~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Any other state is treated as success. The bbid saved here must be committed
                    // before fetchUserInfo runs, because it reads the value back from the
                    // preferences.
                    JSONObject data = json.getJSONObject("data");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("bbtype", data.getString("bbtype"));
                    editor.putString("bbid", data.getString("bbid"));
                    editor.putString("bbdyid", data.getString("bbdyid"));
                    editor.putString("t", loginType);
                    editor.putBoolean("islogin", true);
                    editor.commit();
                    fetchUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    /**
     * Fetch user info
     */
    private void fetchUserInfo() {
        params.clear();
        // Uses the bbid just stored by login, or an empty value if none is present.
        params.put("bbid", preferences.getString("bbid", ""));
        postRequest("https://www.server.example/b/get_bb.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // Only state "1" moves on. Any other state, or a reply that cannot be parsed,
                    // hides the loading view and shows the network toast.
                    if ("1".equals(state)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        navigateAfterLogin(data);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    /**
     * 登陆成功后页面跳转
     * @param data 服务器返回的user info
     * @throws JSONException
     */
    private void navigateAfterLogin(JSONObject data) throws JSONException {
        loadingView.setVisibility(View.GONE);
        // Type "1" stores issure, then goes to the home screen when issure is "1" and to the check
        // screen otherwise. Other types go to the clerk home screen. Push delivery is resumed on
        // both paths.
        if ("1".equals(loginType)) {
            String issure = data.getString("issure");
            editor.putString("issure", issure);
            editor.commit();
            //恢复极光推送
            JPushInterface.resumePush(getApplicationContext());
            if ("1".equals(issure)) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), CheckActivity.class));
            }
        } else {
            //恢复极光推送
            JPushInterface.resumePush(getApplicationContext());
            startActivity(new Intent(this, HomeClerkActivity.class));
        }
        // Finishing here removes the login screen once the next screen is started.
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // The login home screen is started after the default back handling.
        super.onBackPressed();
        startActivity(new Intent(this, LoginHomeActivity.class));
        finish();
    }

    /**
     * Handles the register choice sheet. Index 2, cancel, falls to default, which starts nothing.
     */
    class MyDialog implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent albumIntent = new Intent(getApplicationContext(), LocalImageActivity.class);
                    startActivity(albumIntent);
                    break;
                default:
                    break;
            }
        }
    }
}
