/*
 * Shows a pull-to-refresh list of bill pages for the shop's bbid and stored bbdyid. createView
 * binds the layout, creates the list and starts an automatic refresh handled by MyListener.
 * onRefresh resets to page 1 and replaces the list with that page, while onLoadMore asks for the
 * next page and appends it. Each successful response becomes one BillInfo, and the list view gets
 * a new adapter over every page loaded so far.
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
import com.belsabex.youlaib.view.PullToRefreshLayout;
import com.belsabex.youlaib.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class billClerkPager extends BasePager {

	private List<BillInfo> billInfos;
	private BillInfo billInfo;
	private PullableListView billList;
	/**
	 * Static, so it is shared by all instances of this pager. onRefresh resets it to 1; onLoadMore
	 * raises it before the request (1 to 2) and lowers it again on any failure, so the same page
	 * is asked for next time.
	 */
	private static int pageIndex = 1;
	private PullToRefreshLayout refreshLayout;

	public billClerkPager(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		rootView = View.inflate(context, R.layout.layout_bill, null);
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new MyListener());
		billList = (PullableListView) rootView.findViewById(R.id.bill_list);
		// The list is created before the refresh starts because the refresh callbacks clear it and
		// add to it.
		initBillInfos();
		refreshBills();
		return rootView;
	}

	private void initBillInfos() {
		billInfos = new ArrayList<BillInfo>();
	}

	public void refreshBills() {
		refreshLayout.autoRefresh();
	}

	/**
	 * Creates a new BillAdapter over the given list on each call and sets it on the list view,
	 * rather than notifying an existing one.
	 */
	private void showBills(List<BillInfo> billInfos) {
		BillAdapter billAdapter = new BillAdapter(context, billInfos);
		billList.setAdapter(billAdapter);
	}

	@Override
	public void initData() {
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// State "1" or "0" ends with refreshFinish(0), and "0" also shows a no-data toast. Any
			// other state or a parse error ends with refreshFinish(1).
			pageIndex = 1;
			params.clear();
			params.put("bbid", preferences.getString("bbid", ""));
			params.put("dyid", preferences.getString("bbdyid", ""));
			params.put("dd", String.valueOf(pageIndex));
			postRequest("https://www.merchant-service.example/b/xm_xfmx.aspx", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String result = obj.getString("state");
						if ("1".equals(result)) {
							billInfo = gson.fromJson(response, BillInfo.class);
							// One response is parsed as one BillInfo, so after a refresh the list
							// holds just that first page.
							billInfos.clear();
							billInfos.add(billInfo);
							if (billInfos.size() > 0) {
								pullToRefreshLayout
										.refreshFinish(0);
								showBills(billInfos);
							}
						} else if ("0".equals(result)) {
							pullToRefreshLayout.refreshFinish(0);
							Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT)
									.show();
						} else {
							pullToRefreshLayout.refreshFinish(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pullToRefreshLayout.refreshFinish(1);
					}
				}
			}, params);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			params.clear();
			params.put("bbid", preferences.getString("bbid", ""));
			params.put("dyid", preferences.getString("bbdyid", ""));
			// The page number is raised before the response arrives. It is rolled back on state
			// "0", on other states and on parse errors, ending with loadMoreFinish(0) for "0" and
			// loadMoreFinish(1) otherwise.
			params.put("dd", String.valueOf(++pageIndex));
			postRequest("https://www.merchant-service.example/b/xm_xfmx.aspx", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String result = obj.getString("state");
						if ("1".equals(result)) {
							billInfo = gson.fromJson(response, BillInfo.class);
							billInfos.add(billInfo);
							if (billInfos.size() > 0) {
								pullToRefreshLayout
										.loadMoreFinish(0);
								showBills(billInfos);
							}
						} else if ("0".equals(result)) {
							// On state "0", the server's data string is used as the toast text.
							String msg = obj.getString("data");
							pageIndex--;
							pullToRefreshLayout.loadMoreFinish(0);
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							pageIndex--;
							pullToRefreshLayout.loadMoreFinish(1);
							Toast.makeText(context, "网络不好诶~", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pageIndex--;
						pullToRefreshLayout.loadMoreFinish(1);
					}
				}
			}, params);
		}

	}

}
