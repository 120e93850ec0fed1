/*
 * Shows a promotion kept in preferences: initView binds the title bar and four views, and initData
 * fills them from the tgpic, tgtitle, tgcon and tgurl keys, so this screen makes no request of its
 * own.
 */
package com.belsabex.youlaib.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;

/**
 * 推广: the promotion MenuFragment saved (tgpic, tgtitle, tgcon, tgurl)
 */
public class GeneralizeActivity extends BaseActivity {
    private ImageView picView;
    private TextView titleView;
    private TextView contentView;
    private TextView urlView;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_generalize);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("推广");
        TextView add = (TextView) findViewById(R.id.add);
        add.setVisibility(View.GONE);
        picView = (ImageView) findViewById(R.id.tg_pic);
        titleView = (TextView) findViewById(R.id.tg_title);
        contentView = (TextView) findViewById(R.id.tg_con);
        urlView = (TextView) findViewById(R.id.tg_url);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Each key falls back to "" when missing, so an unsaved promotion shows empty text instead
        // of failing; loadImage is given the stored picture value and the target view.
        loadImage(preferences.getString("tgpic", ""), picView);
        titleView.setText(preferences.getString("tgtitle", ""));
        contentView.setText(preferences.getString("tgcon", ""));
        urlView.setText(preferences.getString("tgurl", ""));
    }
}
