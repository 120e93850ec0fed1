/*
 * Lists cashiers, showing rname, sname and pwd in each row, with the views cached in a holder on
 * the row tag. The edit button opens AddOrEditCashierActivity and passes the row's cashier entry
 * as the "cashier" extra.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.activitys.AddOrEditCashierActivity;
import com.belsabex.youlaib.bean.CashierInfos;

import java.util.List;

/**
 * 收银员列表
 */
public class CashierAdapter extends MyBaseAdapter {

	private List<CashierInfos.DataEntity> cashiers;

	public CashierAdapter(Context context,
			List<CashierInfos.DataEntity> cashiers) {
		super(context);
		this.cashiers = cashiers;
	}

	@Override
	public int getSize() {
		return cashiers.size();
	}

	@Override
	protected View bindItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_cashier_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cashier_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.cashier_phone);
			holder.pwdView = (TextView) convertView
					.findViewById(R.id.cashier_pwd);
			holder.editButton = (ImageButton) convertView
					.findViewById(R.id.casier_bianji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(cashiers.get(position).rname);
		holder.phoneView.setText(cashiers.get(position).sname);
		holder.pwdView.setText(cashiers.get(position).pwd);
		// The listener is set again on every bind, so a recycled row opens the cashier at its
		// current position and not the one it was built for. putExtra with this entry needs it to
		// be Serializable or Parcelable.
		holder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AddOrEditCashierActivity.class);
				intent.putExtra("cashier", cashiers.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView pwdView;
		ImageButton editButton;
	}

}
