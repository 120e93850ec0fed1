/*
 * Top-up screen. The amount field accepts no system keyboard input and is filled through
 * KeyboardUtil, shown in initData and again whenever the field is tapped. recharge rejects amounts
 * not above zero, then posts bbid and amt to cz_weixin.aspx; on state "1" the body is parsed into
 * WxinBean and its data is copied into a WeChat PayReq and sent, unless WeChat is missing.
 */
package com.belsabex.youlaib.activitys;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.bean.WxinBean;
import com.belsabex.youlaib.utils.HTApi;
import com.belsabex.youlaib.utils.KeyboardUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: the amount is typed on KeyboardUtil's number keyboard and paid through WeChat.
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener {

    private EditText amountEdit;
    private TextView hintText;
    private LinearLayout loadingView;
    private KeyboardUtil keyboardUtil;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_recharge_money);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("充值");
        TextView add = (TextView) findViewById(R.id.add);
        add.setVisibility(View.GONE);
        amountEdit = (EditText) findViewById(R.id.recharge_amt);
        // Typed on the number keyboard only, so the system keyboard stays away.
        amountEdit.setInputType(InputType.TYPE_NULL);
        amountEdit.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.recharge_hint);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        findViewById(R.id.recharge_btn).setOnClickListener(this);
        // Created after amountEdit is bound, because KeyboardUtil is handed that field to type
        // into.
        keyboardUtil = new KeyboardUtil(this, this, amountEdit);
    }

    @Override
    protected void initData() {
        keyboardUtil.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.recharge_amt:
                keyboardUtil.show();
                break;

            case R.id.recharge_btn:
                recharge();
                break;

            default:
                break;
        }
    }

    private void recharge() {
        String amount = amountEdit.getText().toString().trim();
        // Starts at 0 so unparseable text meets the same rejection as zero: "abc" and "0" both
        // show the prompt, while "12.5" goes on.
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
        }
        if (value <= 0) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number keyboard is hidden only once the amount passes, so it stays up for a
        // correction.
        keyboardUtil.hide();
        loadingView.setVisibility(View.VISIBLE);
        params.clear();
        params.put("bbid", preferences.getString("bbid", ""));
        // The trimmed text goes out as typed, not the parsed double, so "12.50" is sent as
        // "12.50".
        params.put("amt", amount);
        postRequest(HTApi.BASE_URL + "p/cz_weixin.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if ("1".equals(object.getString("state"))) {
                        // The whole body is parsed again with Gson to reach the data object
                        // holding the payment fields.
                        pay(gson.fromJson(response, WxinBean.class).data);
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void pay(WxinBean.WxinInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, info.appid);
        // Checked before registering or sending; without the app the reason appears both in the
        // hint text and in a toast.
        if (!api.isWXAppInstalled()) {
            hintText.setText("未安装微信，无法支付");
            Toast.makeText(this, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
            return;
        }
        // The app id comes from the server response, and it is registered before sendReq is
        // called.
        api.registerApp(info.appid);
        PayReq req = new PayReq();
        req.appId = info.appid;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.packageValue = info.packageX;
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;
        req.sign = info.sign;
        api.sendReq(req);
    }
}
