/*
 * Shows the logged-in shop's profile in the side menu and sends menu taps to other screens.
 * createView binds the views and wires the clicks. It then fetches shop info once at once, and
 * again each time HomeActivity reports that the menu opened. Each response fills the labels, sets
 * authStatus and is cached into shared preferences; onClick then reads authStatus to choose the
 * certification action. onResume uses a one-shot isCheck flag to show the under-review state, and
 * the exit dialog clears the login flag, stops push and closes HomeActivity.
 */
package com.belsabex.youlaib.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.AddcashierActivity;
import com.belsabex.youlaib.activitys.CertificationActivity;
import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.activitys.LoginHomeActivity;
import com.belsabex.youlaib.activitys.MoreOptionsActivity;
import com.belsabex.youlaib.activitys.RzSuccessActivity;
import com.belsabex.youlaib.base.BaseFragment;
import com.belsabex.youlaib.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment implements
        View.OnClickListener {

    private CircleImageView headerImg;
    private TextView usernameText;
    private TextView partnerText;
    private TextView discountText;
    private TextView balanceText;
    private TextView contractStartText;
    private TextView contractEndText;
    private TextView checkStatusText;
    private ImageView authStateImage;
    /**
     * Last isok value from the server. It is null until the first shop-info response is shown, so
     * tapping the certification row before then matches no branch and does nothing.
     */
    private String authStatus;

    /**
     * Nothing is prepared here; createView does the binding and the first fetch.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_menu, null);
        headerImg = (CircleImageView) view.findViewById(R.id.header_img);
        usernameText = (TextView) view.findViewById(R.id.username);
        partnerText = (TextView) view.findViewById(R.id.menu_hh);
        discountText = (TextView) view.findViewById(R.id.menu_zk);
        balanceText = (TextView) view.findViewById(R.id.menu_ye);
        contractStartText = (TextView) view.findViewById(R.id.menu_htksrq);
        contractEndText = (TextView) view.findViewById(R.id.menu_htjsrq);
        checkStatusText = (TextView) view.findViewById(R.id.menu_check);
        authStateImage = (ImageView) view.findViewById(R.id.rz_state);
        LinearLayout authLayout = (LinearLayout) view.findViewById(R.id.menu_ll_check);
        TextView addCashierText = (TextView) view.findViewById(R.id.menu_add);
        TextView moreOptionsText = (TextView) view.findViewById(R.id.menu_more);
        Button exitButton = (Button) view.findViewById(R.id.btn_exit);
        moreOptionsText.setOnClickListener(this);
        addCashierText.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Fetch once now so the labels are filled even before the menu is first opened.
        loadShopInfo();
        // Registers on the static HomeActivity.instance, which must already be set when this view
        // is built or a NullPointerException is thrown. Refetching on every open keeps the balance
        // and auth state current.
        HomeActivity.instance.setOpenMenuListener(new HomeActivity.OpenMenuListener() {
            @Override
            public void onMenuOpened() {
                loadShopInfo();
            }
		});
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.menu_add:
                intent = new Intent(context, AddcashierActivity.class);
                startActivity(intent);
                break;

            // Per the isok codes, 0 (unverified) and 2 (review failed) both open
            // CertificationActivity, 1 only shows a wait toast, and 3 opens RzSuccessActivity; any
            // other value, including null, is ignored.
            case R.id.menu_ll_check:
                if ("0".equals(authStatus)) {
                    intent = new Intent(context, CertificationActivity.class);
                    startActivity(intent);
                } else if ("2".equals(authStatus)) {
                    intent = new Intent(context, CertificationActivity.class);
                    startActivity(intent);
                } else if ("1".equals(authStatus)) {
                    Toast.makeText(context, "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                } else if ("3".equals(authStatus)) {
                    intent = new Intent(context, RzSuccessActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.menu_more:
                intent = new Intent(context, MoreOptionsActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_exit:
                showExitDialog();
                break;

            default:
                break;
        }
    }

    /**
     * The custom layout is set on the dialog's window after show(), and the title, message and
     * both buttons are then looked up from that window. Because setCanceledOnTouchOutside is
     * false, the dialog closes only through its buttons or back.
     */
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_mydialog);
        TextView dialogTitleText = (TextView) window.findViewById(R.id.dialog_title);
        dialogTitleText.setTextColor(Color.BLACK);
        dialogTitleText.setText("提示");
        TextView dialogMessageText = (TextView) window.findViewById(R.id.dialog_message);
        dialogMessageText.setTextColor(Color.BLACK);
        dialogMessageText.setText("确定退出?");
        TextView exitText = (TextView) window.findViewById(R.id.dialog_btn1);
        exitText.setText("退出");
        exitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the login screen, writes islogin=false with a synchronous commit, stops
                // JPush, then closes HomeActivity. The cast assumes this fragment's context is a
                // HomeActivity.
                dialog.dismiss();
                Intent intent = new Intent(context, LoginHomeActivity.class);
                startActivity(intent);
                editor.putBoolean("islogin", false);
                editor.commit();
                JPushInterface.stopPush(context);
                ((HomeActivity) context).closeActivity();
            }
        });
        TextView continueText = (TextView) window.findViewById(R.id.dialog_btn2);
        continueText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the stored bbid, or an empty string if none is saved. The response must have a data
     * object: its sname is set as the JPush alias, then showShopInfo renders and caches it. A
     * missing key or malformed body throws JSONException, which is only logged, so the menu keeps
     * whatever it showed before.
     */
    public void loadShopInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bbid", preferences.getString("bbid", ""));
        postRequest("https://www.merchant-service.example/b/get_bb.aspx", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject shopInfoObj = obj.getJSONObject("data");
                    JPushInterface.setAlias(context, shopInfoObj.getString("sname"), null);
                    showShopInfo(shopInfoObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Builds display strings from raw fields. For example, p_cost "8.5" shows as "8.5折", m_rest
     * "120" as "120元", and the partner as pp_rname followed by ppname in parentheses. Any missing
     * key throws partway, leaving the labels set so far and committing nothing.
     */
    public void showShopInfo(JSONObject obj) throws JSONException {
        loadImage(obj.getString("pic"), headerImg);
        usernameText.setText(obj.getString("shopname"));
        partnerText.setText(obj.getString("pp_rname") + "(" + obj.getString("ppname") + ")");
        discountText.setText(obj.getString("p_cost") + "折");
        balanceText.setText(obj.getString("m_rest") + "元");
        contractStartText.setText(obj.getString("kaishi"));
        contractEndText.setText(obj.getString("jieshu"));
        authStatus = obj.getString("isok");
        // isok: 0 unverified, 1 under review, 2 review failed, 3 verified
        authStateImage.setVisibility(View.VISIBLE);
        // The icon was just made visible, so states 0, 2 and 3 show it even if an earlier state 1
        // hid it; only 1 hides it again. An unknown value keeps the previous icon and text.
        if ("0".equals(authStatus)) {
            authStateImage.setImageResource(R.mipmap.weirenzheng);
            checkStatusText.setText("未认证");
        } else if ("1".equals(authStatus)) {
            authStateImage.setVisibility(View.GONE);
            checkStatusText.setText("审核中...");
        } else if ("2".equals(authStatus)) {
            authStateImage.setImageResource(R.mipmap.shenheshibai);
            checkStatusText.setText("审核失败");
        } else if ("3".equals(authStatus)) {
            authStateImage.setImageResource(R.mipmap.renzhengchenggong);
            checkStatusText.setText("认证成功");
        }
        // Caches the response fields into shared preferences. The single commit at the end writes
        // them together, so if any getString throws, none of these values are saved.
        editor.putString("pic", obj.getString("pic"));
        editor.putString("shopname", obj.getString("shopname"));
        editor.putString("pp_rname", obj.getString("pp_rname"));
        editor.putString("status", obj.getString("status"));
        editor.putString("shenfen", obj.getString("shenfen"));
        editor.putString("total", obj.getString("total"));
        editor.putString("txpwd", obj.getString("txpwd"));
        editor.putString("rname", obj.getString("rname"));
        editor.putString("sname", obj.getString("sname"));
        editor.putString("isok", authStatus);
        editor.putString("bankname", obj.getString("bankname"));
        editor.putString("bankcard", obj.getString("bankcard"));
        editor.putString("tixian", obj.getString("tixian"));
        editor.putString("tgpic", obj.getString("tgpic"));
        editor.putString("tgurl", obj.getString("tgurl"));
        editor.putString("tgtitle", obj.getString("tgtitle"));
        editor.putString("tgcon", obj.getString("tgcon"));
        editor.putString("isyd", obj.getString("isyd"));
        editor.commit();
    }

    /**
     * isCheck is a one-shot flag. When it is set, the under-review state is shown at once without
     * a server round trip, and the flag is cleared and committed so it applies only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (preferences.getBoolean("isCheck", false)) {
            authStateImage.setVisibility(View.GONE);
            checkStatusText.setText("审核中...");
            editor.putBoolean("isCheck", false);
            editor.commit();
        }
    }

}
