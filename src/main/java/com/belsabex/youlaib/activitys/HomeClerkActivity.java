/*
 * Runs the clerk's home screen: a two-page pager with bill and statistics pages driven by tab
 * buttons, plus exit and logout through one shared confirmation dialog. initView binds the views,
 * hides the payee and loan tabs, builds the pagers and wires the listeners. The tab listeners
 * recolour the icons and labels, set the title and switch the pager page. isLogout is the state
 * shared between the click handlers and showExitDialog, which reads it to choose between logging
 * out and simply finishing. initData asks the server for the user's record and uses its sname as
 * the push alias.
 */
package com.belsabex.youlaib.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.HomePagerAdapter;
import com.belsabex.youlaib.base.BaseActivity;
import com.belsabex.youlaib.base.BasePager;
import com.belsabex.youlaib.pagers.billClerkPager;
import com.belsabex.youlaib.pagers.totalPager;
import com.belsabex.youlaib.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeClerkActivity extends BaseActivity{

    @InjectView(R.id.home_img)
    ImageView homeImg;
    @InjectView(R.id.home_title)
    TextView homeTitle;
    @InjectView(R.id.home_vp)
    MyViewPager homeVp;
    @InjectView(R.id.home_ll_img1)
    ImageView homeLlImg1;
    @InjectView(R.id.home_ll_tv1)
    TextView homeLlTv1;
    @InjectView(R.id.home_ll_bill)
    LinearLayout homeLlBill;
    @InjectView(R.id.home_ll_img2)
    ImageView homeLlImg2;
    @InjectView(R.id.home_ll_tv2)
    TextView homeLlTv2;
    @InjectView(R.id.home_ll_total)
    LinearLayout homeLlTotal;
    @InjectView(R.id.home_ll_img4)
    ImageView homeLlImg3;
    @InjectView(R.id.home_ll_tv4)
    TextView homeLlTv3;
    @InjectView(R.id.home_ll_pyee)
    LinearLayout homeLlPyee;
    @InjectView(R.id.home_exit)
    TextView homeExit;
    @InjectView(R.id.home_ll_loan)
    LinearLayout homeLlLoan;
    /**
     * These are the pages shown in homeVp. Their order fixes the indexes used by the tab listeners
     * and by the preload in initPagers.
     */
    private List<BasePager> pagers;
    /**
     * Set by whoever opens the exit dialog: true shows the logout variant, false the plain exit
     * variant.
     */
    private boolean isLogout = false;

    @Override
    public void onBackPressed() {
        // Reset before each call because the flag keeps its last value. Without this, an earlier
        // logout click would turn the back key into a logout.
        isLogout = false;
        showExitDialog();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_home);
        // Binding has to follow setContentView, because the views are looked up in the layout that
        // was just set.
        ButterKnife.inject(this);
        homeLlPyee.setVisibility(View.GONE);
        homeLlLoan.setVisibility(View.GONE);
        final int blueColor = getResources().getColor(R.color.blue);
        final int grayColor = getResources().getColor(R.color.home_gray);

        initPagers();
        homeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogout = false;
                showExitDialog();
            }
        });

        // Selects page 0, the bill pager. Its icon and label take the selected image and blue
        // colour while the other tabs go gray.
        homeLlBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLlImg1.setBackgroundResource(R.mipmap.zhangdan_xz);
                homeLlTv1.setTextColor(blueColor);
                homeLlImg2.setBackgroundResource(R.mipmap.tongji);
                homeLlTv2.setTextColor(grayColor);
                homeLlImg3.setBackgroundResource(R.mipmap.tixianhui);
                homeLlTv3.setTextColor(grayColor);
                homeTitle.setText(R.string.zhangdan_title);
                homeVp.setCurrentItem(0);
            }
        });

        // Selects page 1, the total pager, using the same recolouring pattern as the bill tab.
        homeLlTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLlImg1.setBackgroundResource(R.mipmap.zhangdan);
                homeLlTv1.setTextColor(grayColor);
                homeLlImg2.setBackgroundResource(R.mipmap.tongji_xz);
                homeLlTv2.setTextColor(blueColor);
                homeLlImg3.setBackgroundResource(R.mipmap.tixianhui);
                homeLlTv3.setTextColor(grayColor);
                homeTitle.setText(R.string.total_title);
                homeVp.setCurrentItem(1);
            }
        });

        homeExit.setVisibility(View.VISIBLE);
        homeExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogout = true;
                showExitDialog();
            }
        });
    }

    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        // The custom layout goes on the window only after show(), because an AlertDialog builds
        // its own content when first shown and would replace anything set earlier.
        window.setContentView(R.layout.layout_mydialog);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setTextColor(Color.BLACK);
        TextView message = (TextView) window.findViewById(R.id.dialog_message);
        TextView btn1 = (TextView) window.findViewById(R.id.dialog_btn1);
        message.setTextColor(Color.BLACK);
        // Logout stops push delivery, opens the login home screen, stores islogin as false and
        // finishes. The plain exit only finishes this activity.
        if(isLogout){
            title.setText("提示");
            message.setText("确定注销?");
            btn1.setText("注销");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                   //停止极光推送
                    JPushInterface.stopPush(getApplicationContext());
                    //退出登录
                    Intent intent = new Intent(getApplicationContext(), LoginHomeActivity.class);
                    startActivity(intent);
                    editor.putBoolean("islogin", false);
                    editor.commit();
                    finish();
                }
            });
        }else{
            title.setText("提示");
            message.setText("确定退出?");
            btn1.setText("退出");
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        // The second button only dismisses the dialog, in both variants.
        TextView btn2 = (TextView) window.findViewById(R.id.dialog_btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initPagers() {
        pagers = new ArrayList<BasePager>();
       pagers.add(new billClerkPager(this));
        pagers.add(new totalPager(this));
        homeVp.setAdapter(new HomePagerAdapter(pagers));

        homeVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // onPageScrolled fires on every frame of a scroll. As a result, initData of the
               // page at the scroll's left edge can run many times during one swipe.
               pagers.get(position).initData();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loads the statistics page's data once, up front. Index 1 relies on totalPager being
        // added second.
        pagers.get(1).initData();
    }

    @Override
    protected void initData() {
        loadAlias();
    }

    // 获取用户信息并设置极光推送别名
    public void loadAlias() {
        // bbid comes from the preferences saved at login; if none is stored, an empty value is
        // sent.
        Map<String, String> map = new HashMap<>();
        map.put("bbid", preferences.getString("bbid", ""));
        postRequest("https://www.server.example/b/get_bb.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject datajson = json.getJSONObject("data");
                    // The server's sname becomes the push alias. A reply without data or sname
                    // lands in the catch, which only prints the error and leaves the alias unset.
                    JPushInterface.setAlias(HomeClerkActivity.this, datajson.getString("sname"), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the views again, after the base onCreate has run.
        ButterKnife.inject(this);
    }
}
