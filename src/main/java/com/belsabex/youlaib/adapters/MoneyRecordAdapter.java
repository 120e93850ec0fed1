/*
 * Lists money records and shows a month label only on the first row of each run of equal month
 * values. Each row also shows the bank name with a stored card suffix, the amount, the time and a
 * state text that depends on status. The scroll, section and pinned-header interfaces are met with
 * fixed results: header state 0, section and position 0, an empty section array, and scroll
 * callbacks that do nothing.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.bean.DrawMoneyRecord.Record;
import com.belsabex.youlaib.view.PullableListView.PinnedHeaderAdapter;

import java.util.List;

public class MoneyRecordAdapter extends MyBaseAdapter implements OnScrollListener, SectionIndexer,
		PinnedHeaderAdapter {

	private List<Record> records;

	public MoneyRecordAdapter(Context context, List<Record> records) {
		super(context);
		this.records = records;
	}

	@Override
	public int getSize() {
		return records.size();
	}

	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.money_record_item, null);
		}
		TextView typeView = (TextView) convertView.findViewById(R.id.record_type);
		TextView bankCardView = (TextView) convertView.findViewById(R.id.record_bank);
		TextView moneyView = (TextView) convertView.findViewById(R.id.record_money);
		TextView timeView = (TextView) convertView.findViewById(R.id.record_time);
		TextView stateView = (TextView) convertView.findViewById(R.id.record_state);
		
		Record record = records.get(position);
		// type keeps the month when the row is first or the previous record's month differs, and
		// otherwise becomes null to hide the label. Example: months A, A, B show the label on rows
		// 0 and 2. TextUtils.equals counts two null months as equal.
		String type = record.month;
		if (position != 0) {
			if (!TextUtils.equals(records.get(position - 1).month, type)) {
				// keep type
			} else {
				type = null;
			}
		}
		if (type != null) {
			typeView.setVisibility(View.VISIBLE);
		} else {
			typeView.setVisibility(View.GONE);
		}
		// The month text is set even when the label is hidden, so visibility alone decides whether
		// it shows.
		typeView.setText(record.month);
		// Every row uses the same "bankcardSub" preference as the suffix, or an empty string if it
		// is not stored.
		bankCardView.setText(record.bankname + "(" + preferences.getString("bankcardSub", "") + ")");
		moneyView.setText(record.amt);
		timeView.setText(record.regtime);
		stateView.setText(record.statusname);
		// Status 3 adds the reason after statusname; status 5 replaces the whole state text with a
		// fixed label.
		if ("3".equals(record.status)) {
			stateView.setText(record.statusname + "," + record.reason);
		}
		if ("5".equals(record.status)) {
			stateView.setText("失败");
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		return 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	@Override
	public int getPositionForSection(int index) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}
}
