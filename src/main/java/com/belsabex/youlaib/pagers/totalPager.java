/*
 * Shows one day's statistics. initData loads the figures for the current date and then sets the
 * date picker to today; every later date change reloads the figures. loadData posts "bbid" and the
 * date, reads the "data" object, and puts "num", "zong" (with 元 appended) and "amt" into three
 * text views. Dates are sent as year-month-day without zero padding, both at startup and from the
 * picker, so the two formats match. createView must run before initData.
 */
package com.belsabex.youlaib.pagers;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.base.BasePager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日统计
 */
public class totalPager extends BasePager implements View.OnClickListener {

    private TextView riseNumberText;
    private TextView countText;
    private TextView totalText;
    private DatePicker datePicker;
    private Map<String, String> dayParams;
    /**
     * Overwritten by each response and read only inside that response's handler.
     */
    private JSONObject responseJson;
    /**
     * Fixed when the view is created, so initData loads that day even if the pager is still in use
     * after midnight.
     */
    private String currentDate;
    private LinearLayout loadingView;
    private ScrollView scrollView;

    public totalPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {

        rootView = View.inflate(context, R.layout.layout_total, null);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        riseNumberText = (TextView) rootView.findViewById(R.id.risenumberview);

        countText = (TextView) rootView.findViewById(R.id.total_ci);
        totalText = (TextView) rootView.findViewById(R.id.total_total);

        datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
        dayParams = new HashMap<>();
        // "yyyy-M-d" drops leading zeros, so the 5th day of month 3 ends in "-3-5", the same form
        // the picker listener builds.
        currentDate = DateFormat.format("yyyy-M-d", new Date(System.currentTimeMillis())).toString();

        return rootView;
    }

    @Override
	public void onClick(View view) {
	}

    @Override
    public void initData() {
        // The first load does not make the loading view visible here; only date changes do.
        loadData(currentDate);
        initDatePicker();
    }

    private void initDatePicker() {

        // The picker starts on today's date in the device's default time zone.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The picker's month is zero-based, so 1 is added: selectedMonth 0 becomes "1".
                String date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
                // Each date change shows the loading view. It is hidden again when a response
                // arrives, whether or not it parses.
                loadingView.setVisibility(View.VISIBLE);
                loadData(date);
            }
        });

    }

    public void loadData(String date) {

        // dayParams is reused, so both keys are overwritten on each call.
        dayParams.put("bbid", preferences.getString("bbid", ""));
        dayParams.put("date", date);

        postRequest("https://api.service.example/b/xm_day.aspx", new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {

                try {

                    responseJson = new JSONObject(response);
                    // A missing "data" key, or one that is not an object, goes to the catch block,
                    // which shows the network toast.
                    JSONObject data = responseJson.getJSONObject("data");
                    loadingView.setVisibility(View.GONE);
                    showData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context, "网络不好哦~", Toast.LENGTH_SHORT).show();
                }
            }
        }, dayParams);
    }

    private void showData(JSONObject data) {

        // A missing key stops at that field: the views set before it keep their new text, the
        // later ones keep their old text, and no toast is shown.
        try {
            countText.setText(data.getString("num"));
            totalText.setText(data.getString("zong") + "元");
            riseNumberText.setText(data.getString("amt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
