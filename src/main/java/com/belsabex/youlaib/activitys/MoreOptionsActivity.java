/*
 * Menu screen whose single click handler routes by view id: back finishes, and the three rows
 * start AboutUsActivity, DrawMoneyActivity and ZHTXMMActivity. initData is empty, as there is
 * nothing to load.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

/**
 * 更多: 关于我们, 收益提现, 找回提现密码
 */
public class MoreOptionsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setContentView(R.layout.layout_more_options);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("更多");
        TextView add = (TextView) findViewById(R.id.add);
        add.setVisibility(View.GONE);
        // The activity is the listener for back and all three rows, so a new row needs both a
        // registration here and a case in onClick.
        back.setOnClickListener(this);
        findViewById(R.id.more_about).setOnClickListener(this);
        findViewById(R.id.more_draw_money).setOnClickListener(this);
        findViewById(R.id.more_tx_pwd).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.more_draw_money:
                startActivity(new Intent(this, DrawMoneyActivity.class));
                break;
            case R.id.more_tx_pwd:
                startActivity(new Intent(this, ZHTXMMActivity.class));
                break;
        }
    }
}
