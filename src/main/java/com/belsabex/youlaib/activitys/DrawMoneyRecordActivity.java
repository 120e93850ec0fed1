/*
 * Screen listing withdrawal records. initView binds the title bar, list, empty text and loading
 * view; initData then posts usertype 3 and the saved bbid to tx_jilu.aspx under HTApi.BASE_URL. It
 * needs initView to have run first, since loadingView is assigned there. The response's state
 * field picks the outcome: "1" parses the whole body with Gson and gives its data list to
 * MoneyRecordAdapter, "0" hides the list and shows the server's data text as the empty message,
 * and any other value shows a network toast.
 */
package com.belsabex.youlaib.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.MoneyRecordAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.DrawMoneyRecord;
import com.belsabex.youlaib.utils.HTApi;
import com.belsabex.youlaib.view.PullableListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class DrawMoneyRecordActivity extends BaseActivity {
    private PullableListView recordList;
    private TextView emptyText;
    private LinearLayout loadingView;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_draw_money_record);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("提现记录");
        TextView add = (TextView) findViewById(R.id.add);
        // The shared title bar's add button has no use on this screen.
        add.setVisibility(View.GONE);
        recordList = (PullableListView) findViewById(R.id.record_list);
        emptyText = (TextView) findViewById(R.id.record_empty);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Clearing drops any keys left in the inherited params map by an earlier request.
        params.clear();
        params.put("usertype", "3");
        params.put("userid", preferences.getString("bbid", ""));
        loadingView.setVisibility(View.VISIBLE);
        postRequest(HTApi.BASE_URL + "p/tx_jilu.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing so the spinner goes away even when the body is not valid
                // JSON and the catch below runs.
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String state = object.getString("state");
                    if ("1".equals(state)) {
                        showRecords(gson.fromJson(response, DrawMoneyRecord.class));
                    } else if ("0".equals(state)) {
                        recordList.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(object.getString("data"));
                    } else {
                        Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or missing state key only prints a stack trace; the list
                    // and empty text keep whatever they were showing.
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void showRecords(DrawMoneyRecord record) {
        for (DrawMoneyRecord.Record r : record.data) {
            r.getMonth();
        }
        recordList.setAdapter(new MoneyRecordAdapter(this, record.data));
    }
}
