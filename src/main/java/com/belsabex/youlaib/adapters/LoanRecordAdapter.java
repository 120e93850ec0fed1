/*
 * Renders loan records and styles the state label by status code. Code 2 shows a progress section:
 * a bar whose max and progress are amt and zcamt truncated to ints, plus people, raised-amount and
 * day counts. Code 4 makes the whole row open RefundPlanActivity with the record id. Every listed
 * code except 2 hides the progress section, and each row shows statusname, amt and regtime.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.RefundPlanActivity;
import com.belsabex.youlaib.bean.LoanRecord.Record;

import java.util.List;

public class LoanRecordAdapter extends MyBaseAdapter {

	private List<Record> records;
	/**
	 * Overwritten on every bind, so it only holds the record of the row currently being bound.
	 */
	private Record current;

	public LoanRecordAdapter(Context context, List<Record> records) {
		super(context);
		this.records = records;
	}

	@Override
	public int getSize() {
		return records.size();
	}

	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.loan_bill_item, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
			holder.stateView = (TextView) convertView.findViewById(R.id.recoard_state);
			holder.moneyView = (TextView) convertView.findViewById(R.id.loan_bill_money);
			holder.timeView = (TextView) convertView.findViewById(R.id.loan_bill_time);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.recoard_progress);
			holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.loan_progress);
			holder.peopleView = (TextView) convertView.findViewById(R.id.loan_bill_people);
			holder.raiseView = (TextView) convertView.findViewById(R.id.loan_bill_raise);
			holder.dayView = (TextView) convertView.findViewById(R.id.loan_bill_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		current = records.get(position);
		// The click listener captures this final local rather than current, because current
		// changes with each later bind; a click would otherwise use the last row bound.
		final Record record = current;
		// Cleared first so a recycled row that was once status 4 stops opening its old record;
		// only case 4 sets a new listener.
		holder.itemLayout.setOnClickListener(null);
		// A null status makes the string switch throw a NullPointerException. A code outside 0 to
		// 5 leaves the text color and progress visibility as the recycled row had them.
		switch (current.status) {
		case "0":
			holder.stateView.setTextColor(Color.parseColor("#ef5835"));
			holder.progressLayout.setVisibility(View.GONE);
			break;
		case "1":
			holder.stateView.setTextColor(Color.RED);
			holder.progressLayout.setVisibility(View.GONE);
			break;
		case "2":
			holder.stateView.setTextColor(Color.parseColor("#0dbd71"));
			holder.progressLayout.setVisibility(View.VISIBLE);
			// Example: amt "1500.75" and zcamt "300.9" give a max of 1500 and progress of 300,
			// because the int cast drops the fractions.
			holder.progressBar.setMax((int) Float.parseFloat(current.amt));
			holder.progressBar.setProgress((int) Float.parseFloat(current.zcamt));
			holder.peopleView.setText(current.zcnum + "人");
			holder.raiseView.setText(current.zcamt + "元");
			holder.dayView.setText(current.zctime + "天");
			break;
		case "3":
			holder.stateView.setTextColor(Color.parseColor("#0dbd71"));
			holder.progressLayout.setVisibility(View.GONE);
			break;
		case "4":
			holder.progressLayout.setVisibility(View.GONE);
			holder.stateView.setTextColor(Color.parseColor("#058fe7"));
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RefundPlanActivity.class);
					intent.putExtra("id", record.id);
					context.startActivity(intent);
				}
			});
			break;
		case "5":
			holder.progressLayout.setVisibility(View.GONE);
			holder.stateView.setTextColor(Color.parseColor("#a4a4a4"));
			break;
		}
		holder.stateView.setText(current.statusname);
		holder.moneyView.setText(current.amt);
		holder.timeView.setText(current.regtime);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout itemLayout;
		TextView stateView;
		TextView moneyView;
		TextView timeView;
		LinearLayout progressLayout;
		NumberProgressBar progressBar;
		TextView peopleView;
		TextView raiseView;
		TextView dayView;
	}

}
