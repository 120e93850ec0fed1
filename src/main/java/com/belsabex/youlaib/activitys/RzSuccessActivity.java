/*
 * Displays the identity and bank details saved in the shared preferences, under a fixed "verified"
 * status; nothing is fetched from the network.
 */
package com.belsabex.youlaib.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

public class RzSuccessActivity extends BaseActivity {
    private TextView userNameView;// 认证姓名
    private TextView certificationView;// 认证状态
    private TextView identityView;// 身份证
    private TextView accountNumberView;// 手机号
    private TextView bankView;// 开户行
    private TextView bankCardView;// 银行卡号

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rz_success);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("详细信息");
        TextView add = (TextView) findViewById(R.id.add);
        // The header's extra action is hidden because this screen has nothing to add.
        add.setVisibility(View.GONE);
        // 认证姓名
        userNameView = (TextView) findViewById(R.id.my_user_name);
        // 认证状态
        certificationView = (TextView) findViewById(R.id.my_certification);
        // 身份证
        identityView = (TextView) findViewById(R.id.my_identity);
        // 手机号
        accountNumberView = (TextView) findViewById(R.id.my_account_number);
        // 开户行
        bankView = (TextView) findViewById(R.id.my_bank);
        // 银行卡号
        bankCardView = (TextView) findViewById(R.id.my_bank_card);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Each key falls back to an empty string, so a value that was never saved shows as a blank
        // field.
        userNameView.setText(preferences.getString("rname", ""));
        // The status text is constant and does not depend on any stored value.
        certificationView.setText("认证成功");
        identityView.setText(preferences.getString("shenfen", ""));
        accountNumberView.setText(preferences.getString("sname", ""));
        bankView.setText(preferences.getString("bankname", ""));
        bankCardView.setText(preferences.getString("bankcard", ""));
    }
}
