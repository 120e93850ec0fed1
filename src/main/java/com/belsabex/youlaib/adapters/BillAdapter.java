/*
 * Shows the detail rows of several daily bills as one flat list. A date header appears on the
 * first row of each bill, and the list view can drive a pinned header. buildIndex flattens each
 * bill's mingxi entries into items and records in sectionPositions where each bill starts, plus a
 * final end offset; the two section lookups map between flat positions and bill indexes through
 * that table. Confirming an unconfirmed row posts a request. On success, reloadBills replaces the
 * bills with the single returned bill, rebuilds the index and notifies the list.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.bean.BillInfo;
import com.belsabex.youlaib.view.PullableListView;
import com.belsabex.youlaib.view.PullableListView.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillAdapter extends MyBaseAdapter implements OnScrollListener,
		SectionIndexer, PinnedHeaderAdapter {
	private LayoutInflater inflater;
	private List<BillInfo> bills;
	private List<BillInfo.DataEntity.MingxiEntity> items;
	private List<Integer> sectionPositions;
	/**
	 * getPinnedHeaderState compares positions against this and resets it to -1; -1 means no
	 * position is held.
	 */
	private int pinnedPosition = -1;

	public BillAdapter(Context context, List<BillInfo> bills) {
		super(context);
		this.bills = bills;
		// buildIndex has to run before the list asks for getCount, because getSize reads items.
		buildIndex();
		inflater = LayoutInflater.from(context);
	}

	/** 建立分区 **/
	private void buildIndex() {
		// Example: bills with 2 and 3 entries give 5 items and sectionPositions [0, 2, 5]. The
		// last value is the end offset, not the start of another bill.
		items = new ArrayList<>();
		sectionPositions = new ArrayList<Integer>();
		sectionPositions.add(0);
		for (int i = 0; i < bills.size(); i++) {
			items.addAll(bills.get(i).data.mingxi);
			sectionPositions.add(items.size());
		}
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	protected View bindItemView(final int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		BillInfo info = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_bill_list_item, null);
		}
		ImageView payIcon = (ImageView) convertView.findViewById(R.id.bill_pay_icon);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.bill_list_item_phone);
		TextView tvTime = (TextView) convertView.findViewById(R.id.bill_list_item_time);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.bill_list_item_isconfrim);
		TextView tvIsConfirm = (TextView) convertView.findViewById(R.id.bill_list_item_name);
		Button btConfirm = (Button) convertView.findViewById(R.id.bill_list_item_btn);
		LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.bill_date_ll);
		TextView tvDate = (TextView) convertView.findViewById(R.id.bill_list_date);
		TextView tvTodayTotal = (TextView) convertView.findViewById(R.id.bill_list_money);
		TextView tvMoney = (TextView) convertView.findViewById(R.id.list_item_money);

		// A row is the first of its bill when its position equals that bill's start offset, for
		// example positions 0 and 2 in [0, 2, 5]. Only that row shows the date and the day's
		// total.
		if (getPositionForSection(section) == position) {
			dateLayout.setVisibility(View.VISIBLE);
			info = bills.get(section);
			tvDate.setText(info.data.date);
			tvTodayTotal.setText("今日总消费：￥"+info.data.amt);
		} else {
			dateLayout.setVisibility(View.GONE);
		}
		BillInfo.DataEntity.MingxiEntity mingxiEntity = items.get(position);
		// Only codes 1 and 2 set an icon; any other code leaves the image view as it is.
		if (mingxiEntity.tongdao.equals("1")) {
			payIcon.setImageResource(R.mipmap.zhifubaoq);
		} else if (mingxiEntity.tongdao.equals("2")) {
			payIcon.setImageResource(R.mipmap.weixina);
		}
		tvPhone.setText(mingxiEntity.ccname);
		tvTime.setText(mingxiEntity.paytime);
		tvMoney.setText("￥:" + mingxiEntity.sale);
		// An isqr of 0 shows the confirm button, whose listener captures this row's position. Any
		// other value hides the button and shows dyname in its place.
		if (mingxiEntity.isqr.equals("0")) {
			layout.setVisibility(View.INVISIBLE);
			btConfirm.setVisibility(View.VISIBLE);
			btConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmBill(position);
				}
			});
		} else {
			layout.setVisibility(View.VISIBLE);
			btConfirm.setVisibility(View.GONE);
			tvIsConfirm.setText(mingxiEntity.dyname);
		}
		return convertView;
	}

	/**
	 * 账单确认
	 */
	private void confirmBill(int position) {
		// params is the one map shared by this adapter's requests, so it is cleared first to drop
		// keys from an earlier post.
		params.clear();
		params.put("id", items.get(position).id);
		params.put("dyid", preferences.getString("bbdyid", ""));
		postRequest("https://www.pay.example/b/bbdy_qr.aspx", new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String state = object.getString("state");
					// Only a state of 1 triggers a reload. Other states do nothing, and malformed
					// JSON only prints a stack trace.
					if ("1".equals(state)) {
						reloadBills();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * 重新加载账单
	 */
	private void reloadBills() {
		params.clear();
		params.put("dd", "1");
		params.put("bbid", preferences.getString("bbid", ""));
		params.put("dyid", preferences.getString("bbdyid", ""));
		postRequest("https://www.pay.example/b/xm_xfmx.aspx", new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String state = object.getString("state");
					if ("1".equals(state)) {
						BillInfo info = gson.fromJson(response, BillInfo.class);
						// bills is the list passed to the constructor, so the caller's list is
						// also left holding only the returned bill.
						bills.clear();
						items.clear();
						sectionPositions.clear();
						bills.add(info);
						// 数据项集合更新，重新构建分区
						buildIndex();
						notifyDataSetChanged();
						Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 滚动过程中产生停顿作用的关键
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PullableListView receives the first visible position; other list views are
		// ignored.
		if(view instanceof PullableListView){
			((PullableListView)view).configureHeaderView(firstVisibleItem);
		}	
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 分区列表位置
		int realPosition = position;
		// Returns 0 for a negative position or one equal to pinnedPosition, 2 for the last row of
		// a bill when a next start exists, and 1 otherwise. Example with starts [0, 2, 5]:
		// position 1 is in section 0, the next start is 2, and 1 equals 2 minus 1, so the result
		// is 2.
		if (realPosition < 0
				|| (pinnedPosition != -1 && pinnedPosition == realPosition)) {
			return 0;
		}
		pinnedPosition = -1;
		// 获取所在区段位置索引
		int section = getSectionForPosition(realPosition);
		// 获取下一个区段位置索引
		int nextSectionPosition = getPositionForSection(section + 1);

		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	/**
	 * 重写SectionIndexer接口的方法，辅助PinnedHeaderAdapter的方法来实现分类式的listView
	 */
	@Override
	public Object[] getSections() {
		// Returns every detail entry, one object per row, not one per bill.
		return items.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for a negative section or one at or beyond the item count; otherwise reads
		// the start offset stored for that section.
		if (section < 0 || section >= items.size()) {
			return -1;
		}
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		int index = -1;
		if (position < 0 || position >= getCount()) {
			return index;
		}
		// binarySearch gives the index of an exact match when position is a bill start, and
		// otherwise minus the insertion point minus one; -index-2 turns that into the bill whose
		// start comes before position. Example: starts [0, 2, 5] and position 3 give -3, and 3
		// minus 2 is section 1.
		index = Arrays.binarySearch(sectionPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

}
