/*
 * Shows the result screen after a loan application is submitted, with the amount and sname passed
 * in the starting intent. initView reads the extras and finds the views, then initData writes the
 * values into them. This means initView must run first.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

/**
 * 提交申请成功页面
 */
public class LoanApplySuccessActivity extends BaseActivity {

    private TextView amountView;
    private TextView receivedView;
    private String amount;
    private String sname;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_loan_apply_success);
        Intent intent = getIntent();
        // Without an intent, both fields stay null and the two text views are left empty.
        if (intent != null) {
            amount = intent.getStringExtra("amt");
            sname = intent.getStringExtra("sname");
        }
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("提交申请");
        TextView add = (TextView) findViewById(R.id.add);
        // The title bar's add button has no use on this screen and is hidden.
        add.setVisibility(View.GONE);
        amountView = (TextView) findViewById(R.id.apply_jine);
        receivedView = (TextView) findViewById(R.id.apply_sshouk);
    }

    @Override
    protected void initData() {
        amountView.setText(amount);
        receivedView.setText(sname);
    }
}
