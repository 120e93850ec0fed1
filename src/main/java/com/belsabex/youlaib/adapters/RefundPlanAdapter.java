/*
 * Draws each repayment entry as a bar whose width is its hkamt relative to the first entry's. The
 * bar is colored by status, and the row shows hkdate and the amount with a currency suffix. The
 * first amount is parsed once in the constructor and used as the weight sum of every row, so the
 * list must be non-empty and every hkamt must parse as a float.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.bean.RefundPlanBean.Refund.RefundList;
import com.belsabex.youlaib.utils.Util;

import java.util.List;

public class RefundPlanAdapter extends MyBaseAdapter {

	private List<RefundList> plans;
	private float baseAmount;

	public RefundPlanAdapter(Context context, List<RefundList> plans) {
		super(context);
		this.plans = plans;
		baseAmount = Float.parseFloat(plans.get(0).hkamt);
	}

	@Override
	public int getSize() {
		return plans.size();
	}

	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.refund_plan_item, null);
			holder.planLayout = (LinearLayout) convertView.findViewById(R.id.plan_ll);
			holder.progressView = (FrameLayout) convertView.findViewById(R.id.plan_progress);
			holder.dateView = (TextView) convertView.findViewById(R.id.plan_date);
			holder.amountView = (TextView) convertView.findViewById(R.id.plan_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.planLayout.setWeightSum(baseAmount);
		RefundList plan = plans.get(position);
		// Status 0 and status 1 each get their own fixed color; any other value, including null,
		// gets a third.
		if ("0".equals(plan.status)) {
			holder.progressView.setBackgroundColor(Color.parseColor("#65c0ff"));
		} else if ("1".equals(plan.status)) {
			holder.progressView.setBackgroundColor(Color.parseColor("#d3d3d3"));
		} else {
			holder.progressView.setBackgroundColor(Color.parseColor("#fd8108"));
		}
		// percent times baseAmount is the entry's own amount, so the bar's weight is hkamt and its
		// height is Util.dp2px of 50. Example: a first entry of 300 sets the weight sum to 300, so
		// an entry of 150 takes half the row width.
		float percent = Float.parseFloat(plan.hkamt) / baseAmount;
		LayoutParams params = new LayoutParams(0, Util.dp2px(context, 50.0F), percent * baseAmount);
		holder.progressView.setLayoutParams(params);
		holder.dateView.setText(plan.hkdate);
		holder.amountView.setText(plan.hkamt + "元");
		return convertView;
	}

	static class ViewHolder {
		LinearLayout planLayout;
		FrameLayout progressView;
		TextView dateView;
		TextView amountView;
	}

}
