/*
 * Shows a pull-to-refresh list of bill entries that it fetches page by page from a remote
 * endpoint. createView inflates the layout, attaches MyListener, builds the request parameters and
 * then asks the layout to auto-refresh. MyListener sends a pull-down to reloadFirstPage and a
 * pull-up to loadMore. Both methods post billParams with the page number under "dd", turn a
 * successful response into a BillInfo held in the shared bills list, and rebuild the adapter.
 * pageIndex is static, so every instance of this class shares one page counter.
 */
package com.belsabex.youlaib.pagers;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.adapters.BillAdapter;
import com.belsabex.youlaib.base.BasePager;
import com.belsabex.youlaib.bean.BillInfo;
import com.belsabex.youlaib.utils.UIUtils;
import com.belsabex.youlaib.view.PullToRefreshLayout;
import com.belsabex.youlaib.view.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对账单
 */
public class billPager extends BasePager {

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private Map<String, String> billParams;
    private List<BillInfo> bills;
    private BillInfo billInfo;
    private BillAdapter adapter;
    /**
     * Static, so it is shared by every billPager and outlives any one of them; only
     * reloadFirstPage sets it back to 1.
     */
    private static int pageIndex = 1;

    public billPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {

        // Request parameters and the list are set up before the first load starts, because the
        // load reads billParams and bills.
        rootView = View.inflate(context, R.layout.layout_bill, null);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new MyListener());
        listView = (PullableListView) rootView.findViewById(R.id.bill_list);

        initParams();

        refresh();

        return rootView;
    }

    @Override
    public void initData() {

    }

    // 初始化请求参数
    private void initParams() {

        billParams = new HashMap<>();

        // A missing preference becomes an empty string, which is still sent as a parameter.
        billParams.put("bbid", preferences.getString("bbid", ""));
        billParams.put("dyid", preferences.getString("bbdyid", ""));

        bills = new ArrayList<>();
    }

    /**
     * Only delegates to the layout's autoRefresh; no request is posted directly from here.
     */
    public void refresh() {
        refreshLayout.autoRefresh();
    }

    private void loadMore(final PullToRefreshLayout refreshLayout) {

        // The page number moves forward before the request is sent, and back if that page does not
        // load.
        pageIndex++;
        // Worked case: after a first-page load pageIndex is 1, so the first pull-up sends "2". If
        // that fails it drops back to 1, and the next pull-up asks for "2" again.
        billParams.put("dd", String.valueOf(pageIndex));

        postRequest("https://api.service.example/b/xm_xfmx.aspx", new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            /**
             * 处理返回的数据
             */
            public void handleResponse(String response) {
                try {

                    JSONObject jo = new JSONObject(response);
                    // Only a "state" of exactly "1" counts as success; a missing "state" key
                    // throws JSONException and takes the catch path.
                    if ("1".equals(jo.getString("state"))) {

                        // The whole response body maps to a single BillInfo, so each loaded page
                        // adds one element to bills.
                        billInfo = gson.fromJson(response, BillInfo.class);
                        bills.add(billInfo);
                        if (bills.size() > 0) {
                            // The success path passes 0 to loadMoreFinish and every failure path
                            // passes 1.
                            refreshLayout.loadMoreFinish(0);
                            showBills(bills);
                        }
                    } else {
                        pageIndex--;
                        refreshLayout.loadMoreFinish(1);
                        Toast.makeText(context, "没有数据哦~", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pageIndex--;
                    refreshLayout.loadMoreFinish(1);
                }
            }
        }, billParams);
    }

    /**
     * Resets paging to the first page. The previous entries are replaced only after a successful
     * response, so a failed reload leaves the old list on screen.
     */
    protected void reloadFirstPage(final PullToRefreshLayout refreshLayout) {

        pageIndex = 1;
        billParams.put("dd", String.valueOf(pageIndex));

        postRequest("https://api.service.example/b/xm_xfmx.aspx", new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            /**
             * 处理返回结果
             */
            public void handleResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if ("1".equals(jo.getString("state"))) {
                        billInfo = gson.fromJson(response, BillInfo.class);
                        // The list is cleared only inside the success branch, so it ends up
                        // holding just the first page's entry.
                        bills.clear();
                        bills.add(billInfo);
                        if (bills.size() > 0) {
                            refreshLayout.refreshFinish(0);
                            showBills(bills);
                        } else {
                            refreshLayout.refreshFinish(0);
                            UIUtils.showToast("没有数据~");
                        }
                    } else {
                        refreshLayout.refreshFinish(1);
                        Toast.makeText(context, "没有数据哦~", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.refreshFinish(1);
                }
            }
        }, billParams);
    }

    /**
     * 填充数据
     *
     * @param bills
     */
    private void showBills(List<BillInfo> bills) {

        // Each successful load builds a new BillAdapter over the same shared bills list and sets
        // it on the view, instead of reusing the earlier adapter.
        adapter = new BillAdapter(context, bills);
        listView.setAdapter(adapter);
    }

    /**
     * Connects the layout's two gestures to the two loaders and passes the layout along so each
     * one can report completion to it.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * 刷新
         */
        @Override
        public void onRefresh(PullToRefreshLayout view) {
            reloadFirstPage(view);
        }

        /**
         * 加载更多
         */
        @Override
        public void onLoadMore(PullToRefreshLayout view) {
            loadMore(view);
        }

    }
}
