/*
 * Role chooser: a click opens LoginActivity with the int extra post, 1 for the merchant button and
 * 2 for any other view, then this screen finishes.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

/**
 * 选择登录身份: 商户 post 1, 收银员 post 2
 */
public class LoginHomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setContentView(R.layout.layout_login_home);
        Button merchantBtn = (Button) findViewById(R.id.login_merchant);
        Button clerkBtn = (Button) findViewById(R.id.login_clerk);
        merchantBtn.setOnClickListener(this);
        clerkBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (v.getId() == R.id.login_merchant) {
            intent.putExtra("post", 1);
        } else {
            // Any view other than the merchant button counts as the clerk choice, so only these
            // two buttons should use this listener.
            intent.putExtra("post", 2);
        }
        startActivity(intent);
        // LoginActivity's back key opens this screen again
        finish();
    }
}
