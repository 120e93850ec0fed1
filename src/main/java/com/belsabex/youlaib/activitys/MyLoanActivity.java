/*
 * Loan application screen. The dateid, date, rate and limit arrive as string extras and initData
 * shows them, the rate as a percentage. Both the plan and apply buttons first run checkAmount,
 * which stores the trimmed amount. The plan button passes id, amt and lilv to
 * ApplyRefundPlanActivity; apply posts bbid, dateid and amt to dk_shenqing.aspx and, on state "1",
 * opens LoanApplySuccessActivity with the returned amt and sname.
 */
package com.belsabex.youlaib.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.utils.HTApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要借款
 */
public class MyLoanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied from the dateid extra in initView and sent unchanged to both the plan screen and the
     * apply request.
     */
    private String dateId;
    private String date;
    private String interestRate;
    private String limit;
    /**
     * Set by checkAmount on every plan or apply press, so the intent and the request get the
     * latest trimmed text.
     */
    private String amount;
    private EditText amountEdit;
    private LinearLayout loadingView;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_my_loan);
        Intent intent = getIntent();
        dateId = intent.getStringExtra("dateid");
        date = intent.getStringExtra("date");
        interestRate = intent.getStringExtra("lixi");
        limit = intent.getStringExtra("money");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我要借款");
        TextView add = (TextView) findViewById(R.id.add);
        add.setVisibility(View.GONE);
        amountEdit = (EditText) findViewById(R.id.my_loan_amt);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        findViewById(R.id.my_loan_plan).setOnClickListener(this);
        findViewById(R.id.my_loan_apply).setOnClickListener(this);
    }

    /**
     * The rate extra is a fraction shown after multiplying by 100: "0.5" becomes 50.0%, since the
     * double is appended in its default string form.
     */
    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.my_loan_date)).setText(date);
        ((TextView) findViewById(R.id.my_loan_rate)).setText(Double.parseDouble(interestRate) * 100 + "%");
        ((TextView) findViewById(R.id.my_loan_money)).setText(limit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.my_loan_plan:
                if (checkAmount()) {
                    Intent intent = new Intent(this, ApplyRefundPlanActivity.class);
                    intent.putExtra("id", dateId);
                    intent.putExtra("amt", amount);
                    intent.putExtra("lilv", interestRate);
                    startActivity(intent);
                }
                break;

            case R.id.my_loan_apply:
                if (checkAmount()) {
                    apply();
                }
                break;

            default:
                break;
        }
    }

    private boolean checkAmount() {
        amount = amountEdit.getText().toString().trim();
        // Only emptiness is checked; the text is not parsed, so any non-empty value is passed on
        // as typed.
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "借款金额不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void apply() {
        loadingView.setVisibility(View.VISIBLE);
        params.clear();
        params.put("bbid", preferences.getString("bbid", ""));
        params.put("dateid", dateId);
        params.put("amt", amount);
        postRequest(HTApi.BASE_URL + "dk/dk_shenqing.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing so the spinner clears even when the JSON cannot be read.
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if ("1".equals(object.getString("state"))) {
                        JSONObject data = object.getJSONObject("data");
                        Intent intent = new Intent(MyLoanActivity.this, LoanApplySuccessActivity.class);
                        intent.putExtra("amt", data.getString("amt"));
                        intent.putExtra("sname", data.getString("sname"));
                        startActivity(intent);
                        // Finishing means back from the success screen does not return to this
                        // form.
                        finish();
                    } else {
                        // On any other state the data field is expected to hold the message for
                        // the user.
                        Toast.makeText(getApplicationContext(), object.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
