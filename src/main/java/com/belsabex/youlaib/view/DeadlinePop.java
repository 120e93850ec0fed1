/*
 * Shows a popup listing loan term choices fetched from the server and reports the one tapped.
 * loadData posts the stored bbid; an answer with state "1" is parsed into the list, its first
 * entry goes to the DefaultData callback, and the ListView is filled. A tap hands that row's entry
 * to the Select callback and closes the popup. setSelect and setDefaultData must be called before
 * an answer or tap arrives, since both callbacks are used without a null check.
 */
package com.belsabex.youlaib.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.HomeActivity;
import com.belsabex.youlaib.adapters.LoanSelectDateAdapter;
import com.belsabex.youlaib.base.BasePop;
import com.belsabex.youlaib.bean.LoanDeadline;
import com.belsabex.youlaib.utils.HTApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款期限选择
 */
public class DeadlinePop extends BasePop {

    private ListView listView;
    private List<LoanDeadline.Deadline> deadlines;
    private Select select;
    private DefaultData defaultData;

    public DeadlinePop(HomeActivity activity) {
        super(activity);
        View view = View.inflate(activity, R.layout.layout_deadline_pop, null);
        listView = (ListView) view.findViewById(R.id.deadline_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deadlines, the same list given to the adapter, so rows and
                // entries line up; taps cannot come before an answer because the list has no
                // adapter until then.
                select.onSelect(deadlines.get(position));
                dismiss();
            }
        });
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public interface Select {
        void onSelect(LoanDeadline.Deadline deadline);
    }

    public interface DefaultData {
        void onDefaultData(LoanDeadline.Deadline deadline);
    }

    public void setSelect(Select select) {
        this.select = select;
    }

    public void setDefaultData(DefaultData defaultData) {
        this.defaultData = defaultData;
    }

    public void loadData() {
        params.clear();
        params.put("bbid", preferences.getString("bbid", ""));
        postRequest(HTApi.BASE_URL + "dk/dk_qixian.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any other state leaves the list and earlier data as they were; a body that
                    // is not JSON is caught and only printed.
                    if ("1".equals(new JSONObject(response).getString("state"))) {
                        deadlines = gson.fromJson(response, LoanDeadline.class).data;
                        // The first entry is handed over as the default before the list is shown,
                        // so the data must hold at least one entry here.
                        defaultData.onDefaultData(deadlines.get(0));
                        listView.setAdapter(new LoanSelectDateAdapter(context, deadlines));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    public void showPopupWindow(View anchor) {
        // The width is set at each show so the dropdown matches the anchor's current width; the
        // height stays WRAP_CONTENT from the constructor.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
