/*
 * Lists today's loan entries, copying regtime, benjin, lixi, hkri and qizhi of each TodayList into
 * five text views. The views are found once per inflated row and cached in a holder on the row
 * tag, so recycled rows skip the lookups.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.bean.TodayListBean.TodayList;

import java.util.List;

public class LoanTodayListAdapter extends MyBaseAdapter {

	private List<TodayList> items;

	public LoanTodayListAdapter(Context context, List<TodayList> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.today_item, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.today_item_time);
			holder.capitalView = (TextView) convertView.findViewById(R.id.today_item_capital);
			holder.interestView = (TextView) convertView.findViewById(R.id.today_item_interest);
			holder.refundDayView = (TextView) convertView.findViewById(R.id.today_item_refundday);
			holder.loanDayView = (TextView) convertView.findViewById(R.id.today_item_loanday);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All five fields are set on every bind, so a recycled row keeps none of the values from
		// the entry it showed before.
		TodayList list = items.get(position);
		holder.timeView.setText(list.regtime);
		holder.capitalView.setText(list.benjin);
		holder.interestView.setText(list.lixi);
		holder.refundDayView.setText(list.hkri);
		holder.loanDayView.setText(list.qizhi);
		return convertView;
	}

	static class ViewHolder {
		TextView timeView;
		TextView capitalView;
		TextView interestView;
		TextView refundDayView;
		TextView loanDayView;
	}

}
