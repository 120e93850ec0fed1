/*
 * Shows the repayment plan for the id in the launching intent's "id" extra. initData posts that id
 * as "dkid" and shows the loading view while it waits. A "state" of "1" passes the raw reply to
 * showPlan, which maps it with Gson into RefundPlanBean to fill the total and the list. Any other
 * state, or a reply with no "state" string, ends in a short toast.
 */
package com.belsabex.youlaib.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.RefundPlanAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.RefundPlanBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundPlanActivity extends BaseActivity {
    private LinearLayout loadingView;
    private TextView refundMoneyView;
    private String planId;
    private ListView planListView;
    private RefundPlanAdapter planAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_refund_plan);
        if (getIntent() != null) {
            // planId stays null when there is no intent or the extra is missing.
            planId = getIntent().getStringExtra("id");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("还款计划");
        findViewById(R.id.add).setVisibility(View.GONE);
        refundMoneyView = (TextView) findViewById(R.id.refund_money);
        planListView = (ListView) findViewById(R.id.refund_plan);
        loadingView = (LinearLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initData() {
        loadingView.setVisibility(View.VISIBLE);
        // params comes from BaseActivity and is reused by every request, so it is cleared first to
        // keep keys from an earlier request out of this one.
        params.clear();
        params.put("dkid", planId);
        postRequest("https://www.loanservice.example/dk/dk_jihua.aspx", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                try {
                    // The loading view is hidden before parsing, so it goes away on the success
                    // path and on both failure paths.
                    loadingView.setVisibility(View.GONE);
                    JSONObject jsonData = new JSONObject(response);
                    String state = jsonData.getString("state");
                    if ("1".equals(state)) {
                        showPlan(response);
                    } else {
                        Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "网络不好哦~", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    private void showPlan(String response) {
        // The whole reply is mapped, not just its "data" part; both the sum and the list are read
        // through the bean's data object.
        RefundPlanBean planBean = gson.fromJson(response, RefundPlanBean.class);
        refundMoneyView.setText(planBean.data.sum);
        // The adapter is built only once, from the first reply's list; later calls only notify the
        // adapter that already exists.
        if (planAdapter == null) {
            planAdapter = new RefundPlanAdapter(getApplicationContext(), planBean.data.list);
            planListView.setAdapter(planAdapter);
        } else {
            planAdapter.notifyDataSetChanged();
        }
    }
}
