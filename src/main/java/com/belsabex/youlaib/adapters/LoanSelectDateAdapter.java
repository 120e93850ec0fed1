/*
 * Shows each loan deadline's sname as the only text in its row.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.bean.LoanDeadline.Deadline;

import java.util.List;

public class LoanSelectDateAdapter extends MyBaseAdapter {
	
	private List<Deadline> deadlines;

	public LoanSelectDateAdapter(Context context, List<Deadline> deadlines) {
		super(context);
		this.deadlines = deadlines;
	}

	@Override
	public int getSize() {
		return deadlines.size();
	}

	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every bind inflates a new row and never reuses one.
		View view = View.inflate(context, R.layout.loan_select_date_item, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(deadlines.get(position).sname);
		return view;
	}

}
