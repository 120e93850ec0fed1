/*
 * Adapter with one row per bank in the given list, the list size as the item count, and rows
 * inflated from layout_bank_list_item.
 */
package com.belsabex.youlaib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.bean.BankInfos;

import java.util.List;

/**
 * 银行列表
 */
public class BankListAdapter extends MyBaseAdapter {

	private List<BankInfos.DataEntity> banks;

	public BankListAdapter(Context context, List<BankInfos.DataEntity> banks) {
		super(context);
		this.banks = banks;
	}

	@Override
	public int getSize() {
		return banks.size();
	}

	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its name text is set again, so every row binds
		// sname for its own position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_bank_list_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.bank_name);
		nameView.setText(banks.get(position).sname);
		return convertView;
	}

}
