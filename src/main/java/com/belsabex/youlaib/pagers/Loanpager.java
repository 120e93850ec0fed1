/*
 * Drives the loan page. It shows the chosen loan term with its limit and minimum rate, a summary
 * of the shop's own loans, a red dot for repayments due today, and a list of loan records.
 * createView binds the views and lets DeadlinePop deliver terms, both its default and the user's
 * pick, through applyDeadline. initData starts the term, red-dot and summary loads and then
 * selects a tab. Each request clears and refills the inherited params map just before posting, and
 * taps pass the cached term id, rate and red-dot flag on to the next screens.
 */
package com.belsabex.youlaib.pagers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.activitys.MyLoanActivity;
import com.belsabex.youlaib.activitys.TodayShouldActivity;
import com.belsabex.youlaib.adapters.LoanRecordAdapter;
import com.belsabex.youlaib.base.BasePager;
import com.belsabex.youlaib.bean.LoanDeadline;
import com.belsabex.youlaib.bean.LoanRecord;
import com.belsabex.youlaib.view.DeadlinePop;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Loanpager extends BasePager implements
        View.OnClickListener {

    private Button loanButton;
    private TextView myLoanTab, billTab;
    private LinearLayout loanListLayout;
    private LinearLayout myLoanLayout;
    private FrameLayout recordContainer;
    private TextView deadlineText;
    private TextView loanMoneyText;
    private TextView loanInterestText;
    private TextView myMoneyText;
    private TextView myInterestText;
    private TextView loanCountText;
    private ImageView noLoanImage;
    private ImageView todayRedDot;
    private LinearLayout loadingLayout;
    private LinearLayout recordEmptyLayout;
    /**
     * Starts true, so the first initData opens the my-loan panel; switchTab keeps it in step with
     * the visible tab.
     */
    private boolean isMyLoanTab = true;
    /**
     * Sent to TodayShouldActivity as isred; it stays "1" until a red-dot response says otherwise.
     */
    private String redFlag = "1";
    /**
     * Underline moved between the two tabs in switchTab.
     */
    private Drawable tabIndicator;
    private FrameLayout deadlineContainer;
    private DeadlinePop deadlinePop;
    private List<LoanRecord.Record> records = new ArrayList<LoanRecord.Record>();
    private LoanRecordAdapter recordAdapter;
    private ListView recordList;
    /**
     * Both term values are set only in applyDeadline and are null until DeadlinePop delivers a
     * term.
     */
    private String deadlineId;
    private String minInterestRate;

    public Loanpager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        rootView = View.inflate(context, R.layout.layout_loan, null);
        deadlineContainer = (FrameLayout) rootView.findViewById(R.id.loan_fl);
        deadlineText = (TextView) rootView.findViewById(R.id.loan_deadline);
        loanMoneyText = (TextView) rootView.findViewById(R.id.loan_money);
        loanInterestText = (TextView) rootView.findViewById(R.id.loan_interest);
        TextView todayShouldText = (TextView) rootView.findViewById(R.id.loan_today_refunds);
        todayRedDot = (ImageView) rootView.findViewById(R.id.loan_today_red);
        myLoanTab = (TextView) rootView.findViewById(R.id.loan_myloan);
        billTab = (TextView) rootView.findViewById(R.id.loan_bill);
        loanListLayout = (LinearLayout) rootView.findViewById(R.id.loan_loanshow);
        myLoanLayout = (LinearLayout) rootView.findViewById(R.id.loan_myloan_ll);
        myMoneyText = (TextView) rootView.findViewById(R.id.loan_mymoney);
        myInterestText = (TextView) rootView.findViewById(R.id.loan_myinterest);
        loanCountText = (TextView) rootView.findViewById(R.id.loan_count);
        noLoanImage = (ImageView) rootView.findViewById(R.id.loan_noloan);
        loanButton = (Button) rootView.findViewById(R.id.loan_btn);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        recordContainer = (FrameLayout) rootView.findViewById(R.id.loan_record_fl);
        recordList = (ListView) rootView.findViewById(R.id.loan_list);
        recordEmptyLayout = (LinearLayout) rootView.findViewById(R.id.record_empty);
        tabIndicator = context.getResources().getDrawable(R.mipmap.huakuai);
        // Bounds are set once here because setCompoundDrawables draws the drawable with its own
        // bounds; without them the underline would not show.
        tabIndicator.setBounds(0, 0, tabIndicator.getMinimumWidth(), tabIndicator.getMinimumHeight());
        // The context is cast to HomeActivity, so this pager can only be built inside that
        // activity.
        deadlinePop = new DeadlinePop((HomeActivity) context);
        deadlineText.setOnClickListener(this);
        todayShouldText.setOnClickListener(this);
        myLoanTab.setOnClickListener(this);
        billTab.setOnClickListener(this);
        loanButton.setOnClickListener(this);
        // Both the user's pick and the default entry go through applyDeadline, so either one
        // updates the same label and cached fields.
        deadlinePop.setSelect(new DeadlinePop.Select() {
            @Override
            public void onSelect(LoanDeadline.Deadline deadline) {
                applyDeadline(deadline);
            }
        });
        deadlinePop.setDefaultData(new DeadlinePop.DefaultData() {
            @Override
            public void onDefaultData(LoanDeadline.Deadline deadline) {
                applyDeadline(deadline);
            }
        });
        return rootView;
    }

    @Override
    public void initData() {
        // Starts the term load in DeadlinePop; the term label, limit and rate stay unset until one
        // of its callbacks fires.
        deadlinePop.loadData();
        loanListLayout.setVisibility(View.VISIBLE);
        loadRedDot();
        loadLoanSummary();
        // Reapplies the current tab; if it is the bill tab, the records are fetched again.
        switchTab(isMyLoanTab);
    }

    /**
     * State "1" means the shop has loans: the no-loan image is hidden and amt, lixi and num are
     * shown. Any other state shows the image instead. A malformed response is swallowed, leaving
     * both views as they were.
     */
    private void loadLoanSummary() {
        params.clear();
        params.put("bbid", preferences.getString("bbid", ""));
        postRequest("https://www.merchant-service.example/dk/dk_tongji.aspx", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("state"))) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        noLoanImage.setVisibility(View.INVISIBLE);
                        myLoanLayout.setVisibility(View.VISIBLE);
                        myMoneyText.setText(dataObj.getString("amt"));
                        myInterestText.setText(dataObj.getString("lixi"));
                        loanCountText.setText(dataObj.getString("num"));
                    } else {
                        myLoanLayout.setVisibility(View.INVISIBLE);
                        noLoanImage.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                }
            }
        }, params);
    }

    /**
     * Only a state of "1" changes anything. Then data "1" shows the dot and sets redFlag to "2",
     * and any other data hides it and sets it back to "1".
     */
    private void loadRedDot() {
        params.clear();
        params.put("bbid", preferences.getString("bbid", ""));
        postRequest("https://www.merchant-service.example/dk/dk_hongdian.aspx", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("state"))) {
                        if ("1".equals(obj.getString("data"))) {
                            todayRedDot.setVisibility(View.VISIBLE);
                            redFlag = "2";
                        } else {
                            todayRedDot.setVisibility(View.INVISIBLE);
                            redFlag = "1";
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }, params);
    }

    /**
     * minlilv is scaled by 100 with BigDecimal to avoid binary rounding, but the result is printed
     * as a double. For example, "0.0125" shows as "1.25%" and "0.01" as "1.0%". A null or
     * non-numeric minlilv makes the BigDecimal constructor throw.
     */
    private void applyDeadline(LoanDeadline.Deadline deadline) {
        minInterestRate = deadline.minlilv;
        deadlineId = deadline.id;
        deadlineText.setText(deadline.sname);
        loanMoneyText.setText(deadline.edu);
        loanInterestText.setText(new BigDecimal(deadline.minlilv).movePointRight(2).doubleValue() + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loan_today_refunds:
                // Passes the current red-dot state to the due-today screen.
                Intent intent = new Intent(context, TodayShouldActivity.class);
                intent.putExtra("isred", redFlag);
                context.startActivity(intent);
                break;

            case R.id.loan_myloan:
                switchTab(true);
                break;

            case R.id.loan_bill:
                switchTab(false);
                break;

            case R.id.loan_deadline:
                deadlinePop.showPopupWindow(deadlineContainer);
                break;

            // Sends the term id and the raw minimum rate from applyDeadline, plus the shown term
            // name and limit text. The id and rate are null if no term has arrived yet.
            case R.id.loan_btn:
                intent = new Intent(context, MyLoanActivity.class);
                intent.putExtra("dateid", deadlineId);
                intent.putExtra("date", deadlineText.getText().toString().trim());
                intent.putExtra("lixi", minInterestRate);
                intent.putExtra("money", loanMoneyText.getText().toString().trim());
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Recolours both tabs, moves the underline and swaps the visible panel. INVISIBLE keeps the
     * hidden panel's space in the layout. Only the bill tab loads from the network, and it reloads
     * on every switch to it.
     */
    private void switchTab(boolean isMyLoanTab) {
        if (isMyLoanTab) {
            this.isMyLoanTab = true;
            myLoanTab.setTextColor(Color.parseColor("#058fe7"));
            billTab.setTextColor(Color.parseColor("#a4a4a4"));
            billTab.setCompoundDrawables(null, null, null, null);
            myLoanTab.setCompoundDrawables(null, null, null, tabIndicator);
            recordContainer.setVisibility(View.INVISIBLE);
            loanListLayout.setVisibility(View.VISIBLE);
        } else {
            this.isMyLoanTab = false;
            myLoanTab.setTextColor(Color.parseColor("#a4a4a4"));
            billTab.setTextColor(Color.parseColor("#058fe7"));
            myLoanTab.setCompoundDrawables(null, null, null, null);
            billTab.setCompoundDrawables(null, null, null, tabIndicator);
            loanListLayout.setVisibility(View.INVISIBLE);
            recordContainer.setVisibility(View.VISIBLE);
            loadRecords();
        }
    }

    /**
     * The loading view is hidden as soon as any response arrives, before parsing. State "1"
     * renders the records and any other state shows the empty view; parse errors are swallowed.
     */
    private void loadRecords() {
        params.clear();
        params.put("bbid", preferences.getString("bbid", ""));
        postRequest("https://www.merchant-service.example/dk/dk_jilu.aspx", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    loadingLayout.setVisibility(View.INVISIBLE);
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("state"))) {
                        recordEmptyLayout.setVisibility(View.INVISIBLE);
                        showRecords(response);
                    } else {
                        recordEmptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                }
            }
        }, params);
    }

    /**
     * Parses the full response with Gson and refills the same records list in place. The adapter
     * is created once on the first load; later loads only notify it, which works because it holds
     * this same list. A null data array makes addAll throw.
     */
    private void showRecords(String response) {
        records.clear();
        LoanRecord loanRecord = gson.fromJson(response, LoanRecord.class);
        records.addAll(loanRecord.data);
        if (recordAdapter == null) {
            recordAdapter = new LoanRecordAdapter(context, records);
            recordList.setAdapter(recordAdapter);
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After the base teardown, calls initData, which sends the loan requests again and reapplies
     * the current tab.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        initData();
    }

}
